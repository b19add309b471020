/*
 * Adapts the fused location provider to a LocationUpdateListener. Each location result is
 * converted and forwarded with this task as its source. Updates stop once location is reported
 * unavailable. The constructor keeps the request and gets the fused client and LocationManager
 * from the context. stopUpdates removes locationCallback from the client by identity, so updates
 * must be registered with that same object to be stoppable.
 */
package solar.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import app.solar.LocationConverter;

import java.util.List;

public class FusedLocationUpdateTask extends LocationUpdateTask {

  public final FusedLocationProviderClient client;

  public final LocationManager locationManager;

  public final LocationRequest request;

  public static final Logger LOG = LoggerFactory.getLogger(FusedLocationUpdateTask.class);
  public Long maxWaitTime;

  public FusedLocationUpdateTask(LocationUpdateListener binder, LocationRequest request, Context context) {
    super(binder);
    this.request = request;
    client = LocationServices.getFusedLocationProviderClient(context);
    locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
  }

  /**
   * Callbacks for location events.
   */
  public final LocationCallback locationCallback =
      new LocationCallback() {
        @Override
        public void onLocationAvailability(LocationAvailability availability) {
          // status values below 1000 mean a location is available
          boolean locationIsAvailable = availability.isLocationAvailable();
          // When location becomes unavailable, the task stops itself and the listener gets no
          // call.
          if (!locationIsAvailable) {
            LOG.info("Location is not available, removing location");
            stopUpdates();
          }
        }

        @Override
        public void onLocationResult(LocationResult r) {
          List<Location> locations = r.getLocations();
          int size = locations.size();
          // The last location in the batch is forwarded; with three locations, that is index 2. An
          // empty batch forwards the conversion of null.
          Location location = size == 0 ? null : locations.get(size - 1);
          binder.onLocationReceived(LocationConverter.fromLocation(location), true, FusedLocationUpdateTask.this);
        }
      };


  @Override
  public void stopUpdates() {
    try {
      // Removal errors are logged and swallowed, so callers such as onLocationAvailability carry
      // on.
      client.removeLocationUpdates(locationCallback);
    } catch (Exception ex) {
      LOG.error("Failed to remove updates on LocationClient", ex);
    }

  }
}
