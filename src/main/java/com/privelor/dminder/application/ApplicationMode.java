package com.privelor.dminder.application;

import com.privelor.util.DateBuilder;

import java.util.Date;

import geo.util.ClockKt;

public enum  ApplicationMode {
    /**
     * Free version allows extended functionality during pandemic time, see {@link #isPandemicTime()}
     */
    Free(isPandemicTime()),
    Premium(true);

    private final boolean extended;

    ApplicationMode(boolean extended) {
        this.extended = extended;
    }

    /**
     * Returns application extended mode regardless if there is free or premium.
     */
    public boolean isExtended() {
        return extended;
    }

    /**
     * Unlike isExtended(), this reads the clock again on every call.
     */
    public boolean isFreeExtendedDueToPandemicTime() {
        return this == Free && isPandemicTime();
    }

    static boolean isPandemicTime() {
        Date date = new DateBuilder()
                .month(5).day(1).hour(0).minutes(0).year(2021)
                .build();
        // True only while the current time is strictly before the cutoff.
        return ClockKt.currentDate().getTime() < date.getTime();
    }
}
