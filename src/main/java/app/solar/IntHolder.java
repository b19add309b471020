package app.solar;

import java.io.Serializable;

/**
 * Immutable serializable wrapper around one int.
 */
public class IntHolder implements Serializable {
    public final int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
