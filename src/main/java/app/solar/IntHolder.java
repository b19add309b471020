/*
 * Mutable, serializable wrapper around one int value.
 */
package app.solar;

import java.io.Serializable;

public class IntHolder implements Serializable {

    public int value;

    public IntHolder(int value) {
        this.value = value;
    }
}
