package com.privelor.dminder.events;

/**
 * This is to subscribe to the Location Services
 */
public interface LocationChangeListener {
    /**
     * The context's location, address or forecast may be null.
     */
    void onLocationChanged(LocationContext context);
}
