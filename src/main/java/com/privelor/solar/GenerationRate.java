/*
 * Stores a whole-number vitamin D generation amount, always in international units per minute,
 * since units and time unit have no setters.
 */
package com.privelor.solar;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class GenerationRate implements Serializable {

    private VitaminDUnits units = VitaminDUnits.InternationalUnits;
    private TimeUnit timeUnit = TimeUnit.MINUTES;
    private int amount;

    public GenerationRate(int amount) {
        this.amount = amount;
    }

    public VitaminDUnits getUnits() {
        return units;
    }

    public TimeUnit getTimeUnit() {
        return timeUnit;
    }

    /**
     * amount feeds hashCode and equals, so changing it while the object is in a hash-based set, or
     * is a map key, leaves it in the wrong bucket.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + amount;
        result = prime * result + ((timeUnit == null) ? 0 : timeUnit.hashCode());
        result = prime * result + ((units == null) ? 0 : units.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // getClass rather than instanceof means a subclass instance never equals a plain
        // GenerationRate.
        if (getClass() != obj.getClass())
            return false;
        GenerationRate other = (GenerationRate) obj;
        if (amount != other.amount)
            return false;
        // Enum fields are compared by identity, which holds for enum constants.
        if (timeUnit != other.timeUnit)
            return false;
        if (units != other.units)
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "GenerationRate{" +
                "units=" + units +
                ", timeUnit=" + timeUnit +
                ", amount=" + amount +
                '}';
    }
}
