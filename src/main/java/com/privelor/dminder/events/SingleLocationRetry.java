package com.privelor.dminder.events;

/**
 * The service's delayed retry of its single location request (posted as delayedLocationTask).
 */
public final class SingleLocationRetry implements Runnable {
    public final SolarConditionsBroadcastService service;

    public SingleLocationRetry(SolarConditionsBroadcastService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.requestSingleLocation();
    }
}
