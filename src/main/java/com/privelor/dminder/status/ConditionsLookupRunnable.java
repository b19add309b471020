/*
 * Wraps a call to checkConditions on one status activity as a Runnable, so an event handler can
 * post it to the UI thread.
 */
package com.privelor.dminder.status;

public final class ConditionsLookupRunnable implements Runnable {
    public final InitializationStatusActivity activity;

    public ConditionsLookupRunnable(InitializationStatusActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        InitializationStatusActivity activity = this.activity;
        activity.checkConditions();
    }
}
