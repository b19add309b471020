/*
 * Base for location detectors: holds the listener that subclasses deliver locations to, and makes
 * release() stop updates by calling removeUpdates().
 */
package com.privelor.location;

public abstract class BaseLocationDetector implements LocationDetector {

    /**
     * Subclasses pass this value to LocationRequest.setExpirationDuration, which takes
     * milliseconds, so 60000 means one minute.
     */
    public static final long EXPIRATION_DURATION = 60000;
    private LocationDetectorListener listener;

    protected BaseLocationDetector(LocationDetectorListener listener) {
        this.listener = listener;
    }

    public LocationDetectorListener getListener() {
        return listener;
    }

    @Override
    public void release() {
        removeUpdates();
    }
}
