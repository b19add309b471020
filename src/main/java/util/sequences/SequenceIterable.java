package util.sequences;

import java.util.Iterator;

public final class SequenceIterable<T> implements Iterable<T> {
    public final ElementSequence<T> sequence;

    public SequenceIterable(ElementSequence<T> sequence) {
        this.sequence = sequence;
    }

    @Override
    public Iterator<T> iterator() {
        return this.sequence.iterator();
    }
}
