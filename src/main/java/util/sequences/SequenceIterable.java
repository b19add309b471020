/*
 * Adapts a Kotlin Sequence to Iterable so it can be used in a for-each loop. Every iterator() call
 * delegates to the held sequence.
 */
package util.sequences;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class SequenceIterable<T> implements Iterable<T> {
    public final Sequence<T> sequence;

    public SequenceIterable(Sequence<T> sequence) {
        this.sequence = sequence;
    }

    @Override
    public Iterator<T> iterator() {
        return this.sequence.iterator();
    }
}
