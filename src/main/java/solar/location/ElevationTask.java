package solar.location;

import android.location.Location;
import android.os.AsyncTask;

import app.gesture.ServiceCallback;
import com.privelor.dminder.events.SolarConditionsBroadcastService;
import app.solar.GeneralGeoLocation;
import app.solar.LocationConverter;
import storage.LocationStorage;

/**
 * Looks up elevation off the main thread, then stores the location and passes it on, with or
 * without an elevation.
 */
public class ElevationTask extends AsyncTask<Location, Object, Double> {

  public final int timeoutMillis;
  public final ElevationClient.ElevationCallback callback;

  public ElevationTask(int timeoutMillis, ElevationClient.ElevationCallback callback, Location location) {
    this.timeoutMillis = timeoutMillis;
    this.callback = callback;
  }

  @Override
  public Double doInBackground(Location... params) {
    // Only the first location passed to execute is used.
    Location location = params[0];
    Double elevation = null;
    try {
      elevation = ElevationClient.fetchElevation(
          ElevationClient.baseUrl(((ServiceCallback) callback).service), location.getLongitude(),
          location.getLatitude(), timeoutMillis);
    } catch (Exception e) {
      // a failed lookup leaves the elevation null
    }
    return elevation;
  }

  /**
   * Runs on the main thread. The callback must be a ServiceCallback or the cast throws. In
   * both branches the location is stored and then processed; only a successful lookup sets its
   * elevation first.
   */
  @Override
  public void onPostExecute(Double elevation) {
    if (elevation != null) {
      ServiceCallback elevationCallback = (ServiceCallback) callback;
      GeneralGeoLocation geoLocation = elevationCallback.request;
      geoLocation.altitude = elevation;
      SolarConditionsBroadcastService service = elevationCallback.service;
      LocationStorage.saveLocation(LocationConverter.toLocation(geoLocation), service.getApplicationContext());
      service.startGeocoding(geoLocation, 0);
    } else {
      ServiceCallback elevationCallback = (ServiceCallback) callback;
      SolarConditionsBroadcastService service = elevationCallback.service;
      GeneralGeoLocation geoLocation = elevationCallback.request;
      LocationStorage.saveLocation(LocationConverter.toLocation(geoLocation), service.getApplicationContext());
      service.startGeocoding(geoLocation, 0);
    }
  }
}
