package solar.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import fusedlocation.LocationClient;
import fusedlocation.LocationUpdatesCallback;
import logging.Logger;
import logging.LoggerFactory;
import app.solar.LocationConverter;

import java.util.List;

/**
 * Feeds fused location updates to binder and removes them itself once location becomes
 * unavailable.
 */
public class FusedLocationUpdateTask extends LocationUpdateTask {

  public final LocationClient client;

  public final LocationManager locationManager;

  public final LocationRequest request;

  public static final Logger log = LoggerFactory.getLogger(FusedLocationUpdateTask.class);
  public Long lastTime;

  public FusedLocationUpdateTask(LocationUpdateListener binder, LocationRequest request, Context context) {
    super(binder);
    this.request = request;
    client = new LocationClient(context);
    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
  }

  /**
   * Callbacks for location events.
   */
  public final LocationUpdatesCallback locationCallback =
      new LocationUpdatesCallback() {
        @Override
        public void onAvailabilityChanged(LocationAvailability availability) {
          // status values below 1000 mean a location is available
          boolean locationIsAvailable = availability.m < 1000;
          // Unavailability ends updates for this task instead of waiting for them to return.
          if (!locationIsAvailable) {
            log.info("Location is not available, removing location");
            stopUpdates();
          }
        }

        @Override
        public void onLocationsReceived(LocationResult r) {
          List<Location> locations = r.j;
          int size = locations.size();
          // Only the newest location in the batch is used. An empty batch gives null, which is
          // still passed through the converter to the listener.
          Location location = size == 0 ? null : locations.get(size - 1);
          binder.onLocationReceived(LocationConverter.fromLocation(location), true, FusedLocationUpdateTask.this);
        }
      };


  /**
   * Errors from removal are logged rather than thrown, so this can also be called from inside the
   * callback.
   */
  @Override
  public void stopUpdates() {
    try {
      client.removeUpdates(locationCallback);
    } catch (Exception ex) {
      log.error("Failed to remove updates on LocationClient", ex);
    }

  }
}
