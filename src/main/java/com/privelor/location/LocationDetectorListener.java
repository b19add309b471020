package com.privelor.location;

import android.location.Location;

/**
 * Callback to asynchronously receive changes from the LocationDetector
 *
 */
public interface LocationDetectorListener {
    /**
     * Receives the detector that produced the location, so one listener can serve several
     * detectors.
     */
    void onLocationChanged(Location location, LocationDetector locationDetector);
}
