/*
 * Keeps the target Date given to its constructor; computeFirstTimedInterval returns zero without
 * reading it.
 */
package com.privelor.util;

import java.util.Date;

public class CountdownScheduler {

    private final Date countingDownTo;

    public CountdownScheduler(Date countingDownTo) {
        this.countingDownTo = countingDownTo;
    }

    public long computeFirstTimedInterval() {
        long firstTimedInterval = 0;
        return firstTimedInterval;
    }

}
