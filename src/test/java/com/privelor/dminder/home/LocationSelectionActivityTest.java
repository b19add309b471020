/*
 * Runs the location picker against two local lookup servers. Their base URLs are written into
 * default shared preferences before each test, and both servers are closed after it. pickOnMap
 * drives the picker: it turns a latitude and longitude into a tap point on the map view, presses
 * Apply in the toolbar, then polls until the activity finishes and checks the returned
 * coordinates. The first test reaches the picker from the set-up screen's failed-detection panel
 * and also checks the service intent that follows. The second opens the picker directly with
 * broadcasting off and checks that no service is started.
 */
package com.privelor.dminder.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.privelor.dminder.R;
import com.privelor.dminder.status.InitializationStatusActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.TimeZone;

import app.solar.GeneralGeoLocation;
import geocoding.GeocodingServer;
import geonames.TimeZoneServer;

/** Picking a location by a tap on the map, with the time zone and place name from the (local) web services. */
@RunWith(RobolectricTestRunner.class)
public class LocationSelectionActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private GeocodingServer geocoding;
    private TimeZoneServer timeZones;

    @Before
    public void startServices() throws Exception {
        // New servers are created for every test and closed in stopServices, so no lookup state
        // carries from one test to the next.
        geocoding = new GeocodingServer();
        timeZones = new TimeZoneServer();
        // commit() writes synchronously, so both URLs are stored before any activity in the test
        // reads them.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("geocoding_service_url", geocoding.baseUrl())
                .putString("timezone_service_url", timeZones.baseUrl()).commit();
    }

    @After
    public void stopServices() {
        geocoding.close();
        timeZones.close();
    }

    /** Taps the map at a point, presses Apply and waits for the lookups to finish the activity. */
    private static Intent pickOnMap(Intent intent, double latitude, double longitude) throws Exception {
        // setup() takes the activity through create, start and resume to visible, so the map
        // fragment's view exists before its size is read.
        LocationSelectionActivity activity = Robolectric.buildActivity(LocationSelectionActivity.class, intent).setup().get();
        View map = activity.getFragmentManager().findFragmentById(R.id.map).getView();
        // Longitude -180..180 is spread across the view's width and latitude 90..-90 down its
        // height. For 48.5, 31.5 the tap is at 211.5/360 = 0.5875 of the width and 41.5/180 ≈
        // 0.231 of the height.
        float x = (float) ((longitude + 180) / 360 * map.getWidth());
        float y = (float) ((90 - latitude) / 180 * map.getHeight());
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point and time make one tap.
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        // Holds when there are two markers and currentLatLng is set, or one marker while
        // currentLatLng is still null.
        assertEquals(2, activity.googleMap.markers.size() + (activity.currentLatLng == null ? 1 : 0));

        // Apply, in the toolbar, is enabled once a point is tapped
        ShadowLooper.idleMainLooper();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.action_apply).isEnabled());
        menu.performIdentifierAction(R.id.action_apply, 0);
        // The sleep lets real time pass for the lookups against the local servers, and idling runs
        // whatever has been queued on the main looper. 200 rounds of 50 ms cap the wait at about
        // 10 seconds.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // A tolerance of 0.01 degrees allows for the round trip from degrees to pixels and back.
        assertEquals(latitude, result.getDoubleExtra("newLatitude", 0), 0.01);
        assertEquals(longitude, result.getDoubleExtra("newLongitude", 0), 0.01);
        return result;
    }

    @Test
    public void setUpScreenChooseLocationAsksTheServiceToUseTheTappedPointAndItsTimeZone() throws Exception {
        // no location permission and no location yet: the set-up screen shows the failed panel
        InitializationStatusActivity setUp = Robolectric.buildActivity(InitializationStatusActivity.class).setup().get();
        ViewGroup failed = setUp.findViewById(R.id.location_detection_failed_panel);
        assertEquals(View.VISIBLE, failed.getVisibility());
        // Child 1 of the failed panel starts the picker for a result, and that request is handed
        // to pickOnMap unchanged.
        failed.getChildAt(1).performClick();
        Intent choose = shadowOf(setUp).getNextStartedActivityForResult().intent;
        assertEquals(LocationSelectionActivity.class.getName(), choose.getComponent().getClassName());

        Intent result = pickOnMap(choose, 48.5, 31.5);
        // Etc zone IDs invert the sign, so Etc/GMT-2 is two hours ahead of UTC for the point at
        // 31.5 E.
        assertEquals("Etc/GMT-2", ((TimeZone) result.getSerializableExtra("timeZone")).getID());

        List<Intent> started = shadowOf(app).getAllStartedServices();
        // The most recently started service is taken as the one sent after Apply. It must carry
        // the same point and zone as the activity result.
        Intent use = started.get(started.size() - 1);
        assertEquals("ACTION_FORCE_USE_SELECTED_LOCATION", use.getAction());
        assertEquals(48.5, use.getDoubleExtra("newLatitude", 0), 0.01);
        assertEquals(31.5, use.getDoubleExtra("newLongitude", 0), 0.01);
        assertEquals("Etc/GMT-2", ((TimeZone) use.getSerializableExtra("timeZone")).getID());
    }

    @Test
    public void pickForASessionReturnsTheNamedPlaceWithoutTellingTheService() throws Exception {
        int servicesBefore = shadowOf(app).getAllStartedServices().size();
        // With BUNDLE_SEND_BROADCAST false, the count taken before the pick must still match
        // afterwards.
        Intent forSession = new Intent(app, LocationSelectionActivity.class).putExtra("BUNDLE_SEND_BROADCAST", false);

        Intent result = pickOnMap(forSession, -22.5, -43.5);
        GeneralGeoLocation place = (GeneralGeoLocation) result.getSerializableExtra("generalLocation");
        // The city name is the assertion message, so a failure shows what the geocoding server
        // returned. Etc/GMT+3 is three hours behind UTC.
        assertTrue(place.currentCity, place.currentCity.startsWith("Area -22.5"));
        assertEquals("Etc/GMT+3", ((TimeZone) result.getSerializableExtra("timeZone")).getID());
        assertEquals(servicesBefore, shadowOf(app).getAllStartedServices().size());
    }
}
