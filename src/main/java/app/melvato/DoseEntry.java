/*
 * Immutable, serializable pair of a minute count and the dose value recorded with it.
 */
package app.melvato;

import java.io.Serializable;

public class DoseEntry implements Serializable {
    public final int minutes;
    public final double dose;
    public DoseEntry(int minutes, double dose) {
        this.minutes = minutes;
        this.dose = dose;
    }
}
