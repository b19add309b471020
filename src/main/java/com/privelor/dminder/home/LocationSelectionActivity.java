/*
 * Lets the user tap a point on a map. On Apply it fetches that point's time zone from a remote
 * JSON service on a background thread, and may also start reverse geocoding. It then returns the
 * coordinates, the zone and any geo location to the caller. onMapReady centres the map on the
 * stored location and records each tap in selectedLatLng, and onPrepareOptionsMenu keeps the first
 * menu item disabled until a point exists. applyLocationResult checks the shared flags
 * timeZoneFetched, hasGeocodedLocation and requireGeoCoding before it finishes. When sendBroadcast
 * is set, the result is also sent to SolarConditionsBroadcastService before the activity closes.
 */
package com.privelor.dminder.home;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.privelor.dminder.R;
import com.privelor.dminder.events.SolarConditionsBroadcastService;

import app.click.ActionClickListener;

import java.io.IOException;
import java.util.TimeZone;

import storage.LocationStorage;

import app.forecast.UrlReader;

import org.json.JSONObject;

import app.conditions.DismissLocationClickListener;
import app.conditions.GeocodeTask;

import app.premium.AppSettings;

import timezone.TimeZoneClient;

import app.solar.GeneralGeoLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lets the user select a location on the map, looks up its time zone and returns the result.
 * The selection can also be sent to {@link SolarConditionsBroadcastService}.
 */
public class LocationSelectionActivity extends AppCompatActivity implements OnMapReadyCallback {
    public static final Logger LOGGER = LoggerFactory.getLogger(LocationSelectionActivity.class);
    public GoogleMap googleMap;
    public LatLng currentLatLng;
    /**
     * The last tapped point. It is null until the first tap, and the first menu item stays
     * disabled while it is null.
     */
    public LatLng selectedLatLng;
    /**
     * Null when the service could not be reached or gave no timezoneId. The result is still
     * returned, with a null zone.
     */
    public TimeZone timeZone;
    public TextView statusTextView;
    public boolean applyPressed = false; // set to true when the Apply button is clicked

    /**
     * Reset on every tap. When geocoding is required, finishing then waits until this is set again
     * for the new point.
     */
    public boolean hasGeocodedLocation = false;
    public GeneralGeoLocation geoLocation;
    /**
     * The worker thread sets this before it posts applyLocationResult to the UI thread. Nothing
     * here resets it, so it stays true for later taps.
     */
    public boolean timeZoneFetched = false;
    /**
     * Read from the REQUIRE_GEO_CODING extra, true by default. When false, only the time zone
     * lookup decides whether the activity finishes.
     */
    public boolean requireGeoCoding = true;

    // whether the selected location is sent to the solar conditions service
    public boolean sendBroadcast = true;


    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        // move the map to the current location, if it is known
        Location location = LocationStorage.getLocation(this.getApplicationContext());
        if (null != location) {
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            // add current location to the map
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(currentLatLng);
            googleMap.addMarker(markerOptions);

            // jump to the current location at zoom 15, then animate to zoom 10
            LatLng target = currentLatLng;
            Preconditions.checkNotNull(target, "latLng must not be null");
            CameraUpdate zoomToTarget = CameraUpdateFactory.newLatLngZoom(target, 15.0F);
            googleMap.moveCamera(zoomToTarget);
            CameraUpdate zoomOut = CameraUpdateFactory.zoomTo(10.0F);
            // The camera jumps to zoom 15 and then animates out to zoom 10 over 2000 ms, giving a
            // zoom-out over the current location.
            googleMap.animateCamera(zoomOut, 2000, null);
        }

        // Each tap adds a new marker without removing the earlier ones. It records the point,
        // clears the geocoded flag and rebuilds the options menu so the first item becomes
        // enabled.
        GoogleMap.OnMapClickListener mapClickListener = new GoogleMap.OnMapClickListener() {
            @Override
            public void onMapClick(LatLng point) {
                MarkerOptions pointMarker = new MarkerOptions();
                pointMarker.position(point);
                googleMap.addMarker(pointMarker);
                selectedLatLng = point;
                hasGeocodedLocation = false;
                invalidateOptionsMenu();
            }
        };
        googleMap.setOnMapClickListener(mapClickListener);
    }

    /**
     * The lookup runs off the main thread because readUrl blocks on the network. The outcome comes
     * back through runOnUiThread because applyLocationResult touches views and finishes the
     * activity.
     */
    public final void detectTimeZone() {
        statusTextView.setText(getString(R.string.detecting_timezone));
        statusTextView.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                TimeZoneClient timeZoneClient = new TimeZoneClient();
                LocationSelectionActivity activity = LocationSelectionActivity.this;
                // The coordinates are read once here on the worker thread; a tap made during the
                // lookup does not change the point being queried.
                LatLng latLng = activity.selectedLatLng;
                double latitude = latLng.latitude;
                double longitude = latLng.longitude;
                UrlReader urlReader = timeZoneClient.urlReader;
                // The service's base URL: the "timezone_service_url" preference, else the string
                // resource of that name.
                String url = PreferenceManager.getDefaultSharedPreferences(activity)
                        .getString("timezone_service_url", activity.getString(R.string.timezone_service_url))
                        + "/timezoneJSON?lat=" + latitude + "&lng=" + longitude + "&username=YOUR_GEONAMES_USERNAME";
                TimeZone zone = null;
                String response;
                try {
                    // On an IOException the response becomes null. The JSONObject constructor then
                    // throws, the catch below absorbs it, and zone stays null.
                    response = urlReader.readUrl(url);
                } catch (IOException e) {
                    urlReader.log.info("Error querying remote API.", e);
                    response = null;
                }
                TimeZoneClient.LOGGER.debug("response {}", response);
                try {
                    String timeZoneId = new JSONObject(response).optString("timezoneId");
                    // optString returns an empty string for a missing key, which counts as no
                    // zone. An unknown id gives GMT from TimeZone.getTimeZone, not null.
                    if (timeZoneId != null && !timeZoneId.isEmpty()) {
                        zone = TimeZone.getTimeZone(timeZoneId);
                    }
                } catch (Exception e) {
                    // no time zone could be read from the response
                }
                // Both fields are written before the UI post, so applyLocationResult sees the
                // fetched state.
                activity.timeZone = zone;
                activity.timeZoneFetched = true;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        applyLocationResult(LocationSelectionActivity.this);
                    }
                });
            }
        }).start();
    }

    public static void applyLocationResult(LocationSelectionActivity locationCtx) {
        // Finishing needs the time zone lookup to be done and, when geocoding is required, a
        // geocoded location too. Otherwise only the status text changes and the activity stays
        // open. For example, requireGeoCoding true, timeZoneFetched true and hasGeocodedLocation
        // false give finalize false.
        boolean finalize = locationCtx.timeZoneFetched && (!locationCtx.requireGeoCoding || locationCtx.hasGeocodedLocation);
        if (null != locationCtx.timeZone) {
            // The zone name is shown even when finishing has to wait.
            locationCtx.statusTextView.setText(locationCtx.timeZone.getDisplayName());
        }
        if (finalize) {
            if (locationCtx.sendBroadcast) {
                // broadcast to the solar data broadcast service
                Intent updateIntent = new Intent(locationCtx, SolarConditionsBroadcastService.class);
                updateIntent.setAction("ACTION_FORCE_USE_SELECTED_LOCATION");
                updateIntent.putExtra("newLatitude", locationCtx.selectedLatLng.latitude);
                updateIntent.putExtra("newLongitude", locationCtx.selectedLatLng.longitude);
                updateIntent.putExtra("timeZone", locationCtx.timeZone);
                if (null != locationCtx.geoLocation) {
                    updateIntent.putExtra("geoLocation", locationCtx.geoLocation);
                }
                // The service starts with the forced-location action. sendBroadcast is then
                // cleared, so a repeated finishing call starts the service only once.
                SolarConditionsBroadcastService.startForegroundCompat(updateIntent, locationCtx.getApplicationContext());
                locationCtx.sendBroadcast = false;
            }

            // The caller gets the same coordinates and zone, but the geo location goes under the
            // key generalLocation instead of geoLocation as in the service intent.
            Intent returnIntent = new Intent();
            returnIntent.putExtra("newLatitude", locationCtx.selectedLatLng.latitude);
            returnIntent.putExtra("newLongitude", locationCtx.selectedLatLng.longitude);
            returnIntent.putExtra("timeZone", locationCtx.timeZone);
            if (null != locationCtx.geoLocation) {
                returnIntent.putExtra("generalLocation", locationCtx.geoLocation);
            }
            // -1 is Activity.RESULT_OK.
            locationCtx.setResult(-1, returnIntent);
            locationCtx.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // set layout
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_selection);

        // get parameters
        Intent intent = getIntent();
        if (null != intent) {
            // Both extras default to true when absent, and a missing intent keeps the field
            // values, which are also true.
            sendBroadcast = intent.getBooleanExtra("BUNDLE_SEND_BROADCAST", true);
            requireGeoCoding = intent.getBooleanExtra("REQUIRE_GEO_CODING", true);
        }

        // setup toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (null != toolbar) {
            toolbar.setTitle(getTitle());
            getDelegate().setSupportActionBar(toolbar);
            ActionBar supportActionBar = getSupportActionBar();
            if (null != supportActionBar) {
                supportActionBar.setDisplayHomeAsUpEnabled(true);
                supportActionBar.setDisplayShowHomeEnabled(true);
                toolbar.setNavigationOnClickListener(new ActionClickListener(this));
            }
        }
        // setup message status
        statusTextView = (TextView) findViewById(R.id.statusTextView);
        statusTextView.setVisibility(View.GONE);

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // getMapAsync must run on the main thread; this check throws otherwise, and onCreate runs
        // there.
        Preconditions.checkMainThread("getMapAsync must be called on the main thread.");


        Preconditions.checkNotNull(this, "callback must not be null.");
        // onMapReady is called later, once the map is ready.
        mapFragment.getMapAsync(this);

        // show the control panel depending on the location mode
        View controlPanel = findViewById(R.id.control_panel);
        // AppSettings decides from the application context whether the location-mode controls are
        // shown.
        if (AppSettings.shouldHideLocationControls(getApplicationContext())) {
            controlPanel.setVisibility(View.GONE);
        } else {
            controlPanel.setVisibility(View.VISIBLE);
        }

        // set the click listener of the location mode switch
        View button = controlPanel.findViewById(R.id.location_mode_switch);
        DismissLocationClickListener dismissClickListener = new DismissLocationClickListener(this);
        button.setOnClickListener(dismissClickListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.location_selection, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Apply always starts the time zone lookup. With geocoding required, a GeocodeTask starts
        // alongside it, and applyLocationResult joins the two outcomes through the shared flags.
        if (item.getItemId() == R.id.action_apply) {
            applyPressed = true;
            if (!requireGeoCoding) {
                Log.i("LocationSelection", "delect time zone and broadcast data...");
                detectTimeZone();
            } else {
                Log.i("LocationSelection", "delect time zone, reverse geocoding and set result...");
                detectTimeZone();
                new GeocodeTask(this).execute(new Void[0]);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The first inflated menu item is enabled only once selectedLatLng is set.
        menu.getItem(0).setEnabled(selectedLatLng != null);
        return true;
    }
}
