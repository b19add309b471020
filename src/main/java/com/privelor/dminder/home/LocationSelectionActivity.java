package com.privelor.dminder.home;

import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.privelor.dminder.R;
import com.privelor.dminder.events.SolarConditionsBroadcastService;

import app.click.ActionClickListener;

import f.j_2;

import app.maps.h_2;

import java.io.IOException;
import java.util.Objects;
import java.util.TimeZone;

import storage.LocationStorage;

import app.forecast.UrlReader;

import org.json.JSONObject;

import app.conditions.DismissLocationClickListener;
import app.conditions.GeocodeTask;

import app.premium.AppSettings;

import timezone.TimeZoneClient;

import app.solar.GeneralGeoLocation;

/**
 * Lets the user select a location on the map, looks up its time zone and returns the result.
 * The selection can also be sent to {@link SolarConditionsBroadcastService}.
 */
public class LocationSelectionActivity extends j_2 implements g6.b_2 {
    public static final wa.b_2 LOGGER = wa.c_2.b(LocationSelectionActivity.class);
    public g6.a_2 googleMap;
    public LatLng currentLatLng;
    public LatLng selectedLatLng;
    public TimeZone timeZone;
    public TextView statusTextView;
    public boolean applyPressed = false; // set to true when the Apply button is clicked

    public boolean hasGeocodedLocation = false;
    public GeneralGeoLocation geoLocation;
    public boolean timeZoneFetched = false;
    public boolean requireGeoCoding = true;

    // whether the selected location is sent to the solar conditions service
    public boolean sendBroadcast = true;


    @Override
    public void Q(g6.a_2 map) {
        googleMap = map;
        // move the map to the current location, if it is known
        Location location = LocationStorage.getLocation(this.getApplicationContext());
        // Without a last known location, the camera is left where it is and only the click
        // listener is installed.
        if (null != location) {
            currentLatLng = new LatLng(location.getLatitude(), location.getLongitude());
            // add current location to the map
            i6.b_2 markerOptions = new i6.b_2();
            markerOptions.d(currentLatLng);
            googleMap.a(markerOptions);

            // jump to the current location at zoom 15, then animate to zoom 10
            LatLng target = currentLatLng;
            Preconditions.checkNotNull(target, "latLng must not be null");
            t5.b_2 zoomToTarget;
            try {
                h6.a_2 cameraUpdateFactory = l0.e_2.a;
                Preconditions.checkNotNull(cameraUpdateFactory, "CameraUpdateFactory is not initialized");
                // This update moves the camera at once. The one below animates over 2000 ms with
                // no completion callback.
                zoomToTarget = cameraUpdateFactory.G3(target, 15.0F);
                Objects.requireNonNull(zoomToTarget, "null reference");
            } catch (RemoteException e) {
                throw new i6.c_2(e);
            }
            try {
                googleMap.a.G0(zoomToTarget);
            } catch (RemoteException e) {
                throw new i6.c_2(e);
            }
            t5.b_2 zoomOut;
            try {
                h6.a_2 cameraUpdateFactory = l0.e_2.a;
                Preconditions.checkNotNull(cameraUpdateFactory, "CameraUpdateFactory is not initialized");
                zoomOut = cameraUpdateFactory.f3(10.0F);
                Objects.requireNonNull(zoomOut, "null reference");
            } catch (RemoteException e) {
                throw new i6.c_2(e);
            }
            try {
                googleMap.a.d3(zoomOut, 2000, null);
            } catch (RemoteException e) {
                throw new i6.c_2(e);
            }
        }

        g6.a_2.a_3 mapClickListener = new g6.a_2.a_3() {
            @Override
            public void a(LatLng point) {
                i6.b_2 pointMarker = new i6.b_2();
                pointMarker.d(point);
                googleMap.a(pointMarker);
                selectedLatLng = point;
                hasGeocodedLocation = false;
                invalidateOptionsMenu();
            }
        };
        try {
            googleMap.a.Y1(new h_2(mapClickListener));
        } catch (RemoteException e) {
            throw new i6.c_2(e);
        }
    }

    /**
     * The network lookup runs on a background thread; the result is applied on the UI thread. It
     * starts only from Apply, which is enabled only once selectedLatLng is set.
     */
    public final void detectTimeZone() {
        statusTextView.setText(getString(R.string.detecting_timezone));
        statusTextView.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {
                TimeZoneClient timeZoneClient = new TimeZoneClient();
                LocationSelectionActivity activity = LocationSelectionActivity.this;
                LatLng latLng = activity.selectedLatLng;
                double latitude = latLng.j;
                double longitude = latLng.k;
                UrlReader urlReader = timeZoneClient.urlReader;
                // The $lat and $lng placeholders are replaced with the decimal coordinates of the
                // selected point.
                String url = " http://api.geonames.org/timezoneJSON?lat=$lat&lng=$lng&username=YOUR_GEONAMES_USERNAME"
                        .replace("$lat", "" + latitude).replace("$lng", "" + longitude);
                TimeZone zone = null;
                String response;
                try {
                    response = urlReader.read(url);
                } catch (IOException e) {
                    urlReader.logger.i("Error querying remote API.", e);
                    // A failed request leaves response null. The JSON parse below then fails, is
                    // caught, and zone stays null.
                    response = null;
                }
                TimeZoneClient.LOGGER.a("response {}", response);
                try {
                    String timeZoneId = new JSONObject(response).optString("timezoneId");
                    if (timeZoneId != null) {
                        zone = TimeZone.getTimeZone(timeZoneId);
                    }
                } catch (Exception e) {
                    // no time zone could be read from the response
                }
                activity.timeZone = zone;
                // Marked as fetched even when no time zone was found, so the result can finish
                // with a null time zone.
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
        // Finishes only when the time zone lookup has returned and, if geocoding is required, a
        // geocoded location is present. Otherwise it only updates the status text.
        boolean finalize = locationCtx.timeZoneFetched && (!locationCtx.requireGeoCoding || locationCtx.hasGeocodedLocation);
        if (null != locationCtx.timeZone) {
            locationCtx.statusTextView.setText(locationCtx.timeZone.getDisplayName());
        }
        if (finalize) {
            if (locationCtx.sendBroadcast) {
                // broadcast to the solar data broadcast service
                Intent updateIntent = new Intent(locationCtx, SolarConditionsBroadcastService.class);
                updateIntent.setAction("ACTION_FORCE_USE_SELECTED_LOCATION");
                updateIntent.putExtra("newLatitude", locationCtx.selectedLatLng.j);
                updateIntent.putExtra("newLongitude", locationCtx.selectedLatLng.k);
                // The time zone may be null here when the lookup failed.
                updateIntent.putExtra("timeZone", locationCtx.timeZone);
                if (null != locationCtx.geoLocation) {
                    updateIntent.putExtra("geoLocation", locationCtx.geoLocation);
                }
                SolarConditionsBroadcastService.startForegroundCompat(updateIntent, locationCtx.getApplicationContext());
                // Cleared so that a further call does not start the service a second time.
                locationCtx.sendBroadcast = false;
            }

            Intent returnIntent = new Intent();
            returnIntent.putExtra("newLatitude", locationCtx.selectedLatLng.j);
            returnIntent.putExtra("newLongitude", locationCtx.selectedLatLng.k);
            returnIntent.putExtra("timeZone", locationCtx.timeZone);
            if (null != locationCtx.geoLocation) {
                returnIntent.putExtra("generalLocation", locationCtx.geoLocation);
            }
            // -1 is Activity.RESULT_OK. The caller receives the same coordinates and time zone as
            // the service.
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
            // Both options default to true when the extras are missing.
            sendBroadcast = intent.getBooleanExtra("BUNDLE_SEND_BROADCAST", true);
            requireGeoCoding = intent.getBooleanExtra("REQUIRE_GEO_CODING", true);
        }

        // setup toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (null != toolbar) {
            toolbar.setTitle(getTitle());
            a0().y(toolbar);
            f.a_2 supportActionBar = b0();
            if (null != supportActionBar) {
                supportActionBar.n(true);
                supportActionBar.m(true);
                toolbar.setNavigationOnClickListener(new ActionClickListener(this));
            }
        }
        // setup message status
        statusTextView = (TextView) findViewById(R.id.statusTextView);
        statusTextView.setVisibility(View.GONE);

        MapFragment mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        // Throws unless called on the main thread.
        Preconditions.checkMainThread("getMapAsync must be called on the main thread.");


        Preconditions.checkNotNull(this, "callback must not be null.");
        // If the map already exists, the callback is registered now. Otherwise it is queued and
        // delivered once the map is created.
        if (mapFragment.j.a != null) {
            try {
                mapFragment.j.a.b.s4(new g6.e_2(this));
            } catch (RemoteException e) {
                throw new i6.c_2(e);
            }
        } else {
            // the map is not created yet, so this callback is kept until it is
            mapFragment.j.h.add(this);
        }

        // show the control panel depending on the location mode
        View controlPanel = findViewById(R.id.control_panel);
        // Only visibility depends on the setting; the switch listener below is attached either
        // way.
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
        // Both branches start the time zone lookup, and geocoding is added only when required.
        // applyLocationResult waits for whichever steps are required.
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
        // The first menu item stays disabled until a point has been tapped on the map.
        menu.getItem(0).setEnabled(selectedLatLng != null);
        return true;
    }
}
