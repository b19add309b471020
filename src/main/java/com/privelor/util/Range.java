/*
 * Holds a pair of Comparable bounds with no check that minimum is below maximum.
 */
package com.privelor.util;

import java.io.Serializable;

public class Range<T extends Comparable<T>> implements Serializable {

    private T minimum;
    private T maximum;

    public Range(T minimum, T maximum) {
        this.minimum = minimum;
        this.maximum = maximum;
    }

    public T getMinimum() {
        return minimum;
    }

    public T getMaximum() {
        return maximum;
    }

    public boolean within(T value) {
        // Both ends are inclusive: a range of 0 to 100 accepts 0 and 100, and if minimum exceeds
        // maximum no value passes.
        return minimum.compareTo(value) <= 0 && maximum.compareTo(value) >= 0;
    }

    @Override
    public boolean equals(Object o) {
        boolean equals = false;
        if (o instanceof Range) {
            Range candidate = (Range) o;
            // Compares bounds with equals, so bounds of different boxed types, such as Integer and
            // Float, never match.
            equals = (candidate.minimum.equals(this.minimum) &&
                    candidate.maximum.equals(this.maximum));
        }
        return equals;
    }

    @Override
    public String toString() {
        return "Range{" +
                "minimum=" + minimum +
                ", maximum=" + maximum +
                '}';
    }
}
