package com.privelor.solar;

/**
 * Base of the Strategy pattern used by SolarRateComputer in order to determine the components
 * of the contributing factors which affect the current SolarRate
 */
public abstract class SolarRateFactor {

    /**
     * Fractional change applied as (1 + amount): 0 leaves the rate unchanged, and -1 makes it 0.
     */
    public abstract double computedAmount(SunBather sunBather);

    public abstract double getCurrentValue();

    public abstract String getName();
}
