package com.privelor.dminder.application;

import f.v_2;

import java.util.Calendar;
import java.util.Date;

import geo.util.ClockKt;

/**
 * Free's active flag is computed once, when the enum initializes, so it does not change within a
 * running process after the trial ends.
 */
public enum ApplicationTier {
    Free(ApplicationTier.isTrialActive()),
    Premium(true);

    public final boolean active;


    ApplicationTier(boolean active) {
        this.active = active;
    }

    // true until March 1, 2021
    public static boolean isTrialActive() {
        v_2 endDateBuilder = new v_2(14);
        ((Calendar) endDateBuilder.k).set(Calendar.MONTH, Calendar.MARCH);
        ((Calendar) endDateBuilder.k).set(Calendar.DATE, 1);
        endDateBuilder.h(0);
        endDateBuilder.i(0);
        ((Calendar) endDateBuilder.k).set(Calendar.YEAR, 2021);
        Date endDate = endDateBuilder.c();
        Date currentTime = ClockKt.currentDate();
        // The comparison is strict, so at the exact end instant the trial is already over.
        return currentTime.getTime() < endDate.getTime();
    }
}
