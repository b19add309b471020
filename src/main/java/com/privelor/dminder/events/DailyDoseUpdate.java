package com.privelor.dminder.events;

import com.privelor.dminder.application.DMinderApplication;

/**
 * Adds the daily supplement doses due since the last update; the service runs it on its own thread
 * on every conditions update, so a new day gets its doses while the app keeps running.
 */
public final class DailyDoseUpdate implements Runnable {
    public final SolarConditionsBroadcastService service;

    public DailyDoseUpdate(SolarConditionsBroadcastService service) {
        this.service = service;
    }

    @Override
    public void run() {
        DMinderApplication.updateLastDailyDose(service.getApplicationContext());
    }
}
