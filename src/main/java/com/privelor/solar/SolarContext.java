/*
 * Enum singleton that exposes one shared daily SolarConditions forecast through a getter.
 */
package com.privelor.solar;

public enum SolarContext {
    INSTANCE;

    private SolarConditions dailyForecast;

    public SolarConditions getDailyForecast() {
        return INSTANCE.dailyForecast;
    }
}
