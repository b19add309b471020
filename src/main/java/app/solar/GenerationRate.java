/*
 * Represents a rate of vitamin D production as an int amount per minute, always in international
 * units. equals compares the amount and the time unit, hashCode also mixes in the constant vitamin
 * D unit, and toString reports that unit.
 */
package app.solar;

import com.privelor.solar.VitaminDUnit;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class GenerationRate implements Serializable {
    public final TimeUnit timeUnit = TimeUnit.MINUTES;
    public int amount;

    public GenerationRate(int amount) {
        this.amount = amount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        // The exact class is compared, so an instance never equals an instance of a subclass.
        if (GenerationRate.class != o.getClass()) return false;
        GenerationRate other = (GenerationRate) o;
        if (amount != other.amount) return false;
        if (timeUnit != other.timeUnit) return false;
        return true;
    }

    // The units are always international units.
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + amount;
        result = prime * result
                + ((timeUnit == null) ? 0 : timeUnit.hashCode());
        result = prime * result + VitaminDUnit.InternationalUnits.hashCode();
        return result;
    }

    @Override
    public String toString() {
        return "GenerationRate{" +
                "units=" + VitaminDUnit.InternationalUnits +
                ", timeUnit=" + timeUnit +
                ", amount=" + amount +
                '}';
    }
}
