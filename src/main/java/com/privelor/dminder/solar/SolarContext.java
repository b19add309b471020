/*
 * Read-only view of one day's solar timings, peak elevation and progress through daylight.
 */
package com.privelor.dminder.solar;

import java.util.Date;

public interface SolarContext {

    Date getDate();

    Date getSunrise();

    Date getSunset();

    Date solarNoon();

    int getMaxElevationAngle();

    double getPercentageThroughDayNow();

}
