/*
 * Drains an ElementSequence's iterator into an ArrayList, passes that list to normalizeList, and
 * returns whatever normalizeList gives back.
 */
package util.sequences;

import collections.ArrayUtilsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class SequenceLists extends IteratorSequences {
    public static final <T> List<T> toList(ElementSequence<? extends T> sequence) {
        ArrayList arrayList = new ArrayList();
        for (Iterator<? extends T> iterator = sequence.iterator(); iterator.hasNext();) {
            arrayList.add(iterator.next());
        }
        return ArrayUtilsKt.normalizeList(arrayList);
    }
}
