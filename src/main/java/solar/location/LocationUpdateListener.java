package solar.location;

import app.solar.GeneralGeoLocation;

/**
 * Receives the locations a LocationUpdateTask finds.
 */
public interface LocationUpdateListener {

  /**
   * @param stopUpdates whether the receiver may stop the task's updates once the location is used
   * @param task        the task that found the location
   */
  void onLocationReceived(GeneralGeoLocation location, boolean stopUpdates, LocationUpdateTask task);
}
