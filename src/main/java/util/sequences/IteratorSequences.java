/*
 * Wraps an Iterator as an ElementSequence whose iterator() returns that same iterator. The result
 * is then wrapped in a ConstrainedSequence unless it already is one.
 */
package util.sequences;

import java.util.Iterator;

import collections.ArrayUtilsKt;

public class IteratorSequences extends ArrayUtilsKt {
    public static final <T> ElementSequence<T> asSequence(final Iterator<? extends T> it) {
        ElementSequence<T> sequence = new ElementSequence<T>() {
            @Override
            public Iterator<T> iterator() {
                // Every call hands out the one shared iterator, through an unchecked cast.
                return (Iterator<T>) it;
            }
        };
        return !(sequence instanceof ConstrainedSequence) ? new ConstrainedSequence(sequence) : sequence;
    }
}
