/*
 * Reverse-geocodes the map point picked in LocationSelectionActivity on a background thread while
 * an indeterminate progress dialog is on screen. onPreExecute shows the dialog. doInBackground
 * builds a Location from activity.selectedLatLng and writes the result into activity.geoLocation.
 * onPostExecute dismisses the dialog and passes the activity to applyLocationResult. The
 * activity's fields are the task's only state, so the activity must have selectedLatLng set before
 * execute is called.
 */
package app.conditions;

import android.app.ProgressDialog;
import android.location.Location;
import android.os.AsyncTask;

import com.privelor.dminder.R;
import com.privelor.dminder.home.LocationSelectionActivity;

import app.solar.LocationConverter;
import geo.util.GoogleGeocoder;
import geo.util.ReverseGeocoder;

public class GeocodeTask extends AsyncTask<Void, Void, Void> {
    public ProgressDialog progressDialog;
    public final LocationSelectionActivity activity;

    public GeocodeTask(LocationSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public Void doInBackground(Void... voids) {
        ReverseGeocoder geocoder = new ReverseGeocoder();
        final Location location = new Location("Map");
        location.setLatitude(activity.selectedLatLng.latitude);
        location.setLongitude(activity.selectedLatLng.longitude);
        try {
            activity.geoLocation = geocoder.reverseGeocode(activity.getBaseContext(), location);
        } catch (GoogleGeocoder.GeocodeLimitException e) {
            // When the lookup limit is hit, LocationConverter turns the raw coordinates into a
            // value, so geoLocation still ends up filled. Other exceptions are not caught here.
            activity.geoLocation = LocationConverter.fromLocation(location);
            LocationSelectionActivity.LOGGER.error("Failed to geocode location. Limit is exceeded", e);
        } finally {
            // The flag sits in finally, so it becomes true on success, on the limit fallback, and
            // also when an uncaught exception leaves the method.
            activity.hasGeocodedLocation = true;
        }
        return null;
    }

    @Override
    public void onPostExecute(Void aVoid) {
        try {
            // Any exception from dismiss is ignored, so applyLocationResult still runs.
            progressDialog.dismiss();
        } catch (Exception ignored) {
        }
        LocationSelectionActivity.applyLocationResult(activity);
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(activity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage(activity.getString(R.string.geocoding_location));
        progressDialog.show();
    }
}
