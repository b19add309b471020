package com.privelor.solar;

/**
 * defines the api for components wishing to coordinate solar updating.
 * todo: define implementations that enable
 * - system aware
 * - fixed
 * - region aware (region's updating patterns can be shared with updater)
 * - predicting
 */
public interface UpdateDelayCoordinator {
    /**
     * This method is designed to allow for (re)computing the necessary delay, given the current
     * solar conditions, before updating.  The implementer is free to ignore the given solar conditions
     * and provide a fixed delay, or it's free to do what it most ought, given the current state
     * of the system.
     *
     * @param solarConditions provides the implementation with the current solar conditions to which
     *                        it may listen
     * @return java.util.concurrent.TimeUnit TimeUnit.SECONDS is the time unit expected here.
     */
    long computeDelay(SolarConditions solarConditions);

    /**
     * Unlike computeDelay, no unit is stated here; callers mixing the two should keep units
     * consistent.
     */
    long getDefaultDelay();
}
