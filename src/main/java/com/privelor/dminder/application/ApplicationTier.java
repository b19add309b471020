/*
 * Lists two tiers. Premium is always active, and Free is active only if isTrialActive held when
 * the enum was initialised. Because active is computed in each constant's constructor, Free.active
 * keeps its class-loading value for the rest of the process.
 */
package com.privelor.dminder.application;

import com.privelor.util.DateBuilder;

import java.util.Calendar;
import java.util.Date;

import geo.util.ClockKt;

public enum ApplicationTier {
    Free(ApplicationTier.isTrialActive()),
    Premium(true);

    public final boolean active;


    ApplicationTier(boolean active) {
        this.active = active;
    }

    // true until March 1, 2021
    public static boolean isTrialActive() {
        DateBuilder endDateBuilder = new DateBuilder().startFromNow();
        endDateBuilder.month(Calendar.MARCH);
        endDateBuilder.day(1);
        endDateBuilder.hour(0);
        endDateBuilder.minutes(0);
        endDateBuilder.year(2021);
        Date endDate = endDateBuilder.build();
        Date currentTime = ClockKt.currentDate();
        return currentTime.getTime() < endDate.getTime();
    }
}
