package com.privelor.location;

import android.location.Location;

import com.google.android.gms.tasks.Task;

/**
 * Detect phone's location using GooglePlayServices or LocationManager
 * as underlying location provider.
 *
 * Developer must not use LocationProviders directly, but rather be
 * dependent only on this interface.
 *
 */
public interface LocationDetector {

    /**
     * Prepares the detector; an implementation may do nothing here.
     */
    void initialize();

    /**
     * If location updates cannot be requested (no location providers),
     * return false.
     *
     * @return true if could request updates
     */
    boolean requestUpdates();

    void removeUpdates();

    /**
     * Asynchronous; the task's result may be null when no location is known.
     */
    Task<Location> getBestLastKnownLocation();

    boolean isAnyLocationProviderEnabled();

    /**
     * Stops updates and frees whatever the detector holds.
     */
    void release();
}
