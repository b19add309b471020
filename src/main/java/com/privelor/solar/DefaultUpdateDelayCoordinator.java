/*
 * Chooses the wait in milliseconds before the next solar update from the current SolarConditions.
 * The default is 5 minutes, or 1 minute within 10 minutes of the window closing or opening. After
 * sunset, or on a day with no window, the wait runs until 30 minutes before the next day's
 * sunrise. Conditions that are neither inside nor outside the window yield 0.
 */
package com.privelor.solar;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultUpdateDelayCoordinator implements UpdateDelayCoordinator{

    public static final int TenMinutes = 600000;
    private Date date;
    private Logger log = LoggerFactory.getLogger(DefaultUpdateDelayCoordinator.class);

    private long defaultDelay = 5 * 60 * 1000;//five minutes
    private long shortDelay = 60 * 1000;//one minute

    @Override
    public long computeDelay(SolarConditions conditions) {
        long delay = 0;
        if (conditions.isInsideWindow()) {
            //close to the end of the window, update more frequently
            if (conditions.isWithinMinutesOfClose(10)) {
                delay = shortDelay;
            } else {
                delay = defaultDelay;
            }
        } else if (conditions.isOutsideWindow()) {
            log.info("outside window...");
            if (conditions.getWindowTimes() == null || conditions.isAfterSunset()) {
                Calendar calendar = Calendar.getInstance(Locale.ENGLISH);

                calendar.setTime(conditions.getSunrise());
                calendar.add(Calendar.DAY_OF_YEAR, 1);
                calendar.add(Calendar.MINUTE, -30);
                // Example: sunrise at 06:00 and computed at 21:00 the same day give 05:30 the next
                // day, a delay of 8.5 hours (30,600,000 ms).
                delay = calendar.getTime().getTime() - conditions.getComputed().getTime();
            } else {
                if (conditions.isWithinMinutesOfOpen(10)) {
                    log.info("within 10 minutes of open..");
                    delay = shortDelay;
                } else {
                    delay = defaultDelay;
                }
            }
        }
        return delay;
    }

    @Override
    public long getDefaultDelay() {
        return defaultDelay;
    }


}
