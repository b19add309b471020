/*
 * Runs the solar conditions service once at a selected place near 45 N on a fixed summer morning,
 * then checks what follows: stored conditions, the conditions broadcast, the day's alarms and the
 * notices those alarms post. setUp pins the default time zone and the shared clock, and points the
 * elevation lookup at a local ElevationServer; the geocoding and forecast URLs lead to paths it
 * does not serve. tearDown undoes all three. The test polls LocationStorage while the service's
 * background work runs, then scans the recorded broadcasts and scheduled alarms. fire triggers the
 * alarms for one receiver and reads back notification 101.
 */
package com.privelor.dminder.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.solar.SolarConditions;
import elevation.ElevationServer;
import geo.util.ClockKt;
import storage.LocationStorage;

/** The service at a selected place, 45 N on a summer morning: conditions, broadcast, alarms, notices. */
@RunWith(RobolectricTestRunner.class)
public class SolarConditionsBroadcastServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final TimeZone rome = TimeZone.getTimeZone("Europe/Rome");
    // 2025-06-21 07:00 in Turin (05:00 UTC)
    private final Date morning = new Date(1750482000000L);
    /**
     * The default zone, saved in setUp and put back in tearDown.
     */
    private TimeZone savedZone;
    private ElevationServer server;

    @Before
    public void setUp() throws Exception {
        savedZone = TimeZone.getDefault();
        TimeZone.setDefault(rome);
        // Every date the code takes from this provider is now the fixed morning, so sun position,
        // alarm times and notice texts do not depend on when the test runs.
        ClockKt.currentDateProvider = () -> morning;
        server = new ElevationServer();
        // Settings the service reads: the three base URLs, plus the switch that turns on
        // window-open notices.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("elevation_api_base_url", server.baseUrl())
                // paths unknown to this server: geocoding and the forecast fail, the code's fallbacks run
                .putString("geocoding_service_url", server.baseUrl() + "geocoding")
                .putString("forecast_api_base_url", server.baseUrl() + "forecast")
                .putBoolean("notify_d_window_open", true)
                .commit();
    }

    @After
    public void tearDown() {
        server.close();
        TimeZone.setDefault(savedZone);
        // Puts back the default supplier, so later tests see the real clock.
        ClockKt.currentDateProvider = geo.util.CurrentDateSupplier.INSTANCE;
    }

    @Test
    public void selectedLocationGivesStoredConditionsBroadcastAndTheDaysNotifications() throws Exception {
        // A selected-location start: the coordinates are passed as extras, and the TimeZone object
        // itself goes in as a Serializable extra.
        Intent start = new Intent(app, SolarConditionsBroadcastService.class)
                .setAction("ACTION_FORCE_USE_SELECTED_LOCATION")
                .putExtra("newLatitude", 45.07).putExtra("newLongitude", 7.69).putExtra("timeZone", rome);
        // create followed by startCommand delivers the intent as a real start would, with flags 0
        // and start id 1.
        Robolectric.buildService(SolarConditionsBroadcastService.class, start).create().startCommand(0, 1);

        // elevation lookup (AsyncTask), geocoding and ozone (a thread), then the broadcast
        SolarConditions stored = null;
        // Up to 200 rounds of idling the main looper and sleeping 50 ms, about 10 seconds in all.
        // The loop stops as soon as conditions are stored.
        for (int i = 0; i < 200 && (stored = LocationStorage.getConditions(app)) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertNotNull(stored);
        assertEquals(45.07, stored.location.latitude, 1e-4);
        // Altitude must match what the local server returns for these coordinates, within 0.1.
        assertEquals(ElevationServer.elevation(45.07, 7.69), stored.location.altitude, 0.1);
        assertEquals(350, stored.ozone.value);
        // at 07:00 CEST the sun stands 11.2 degrees high (NOAA); UV from that and 350 DU
        assertEquals(11.2, stored.elevationAngle, 1);
        assertEquals(0.19, stored.uvComputed.getValue().doubleValue(), 0.02);
        Intent broadcast = null;
        // Keeps the first conditions-action broadcast among everything the app has sent.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (broadcast == null && "com.privelor.dminder.CurrentSolarConditions".equals(sent.getAction())) broadcast = sent;
        }
        assertNotNull(broadcast);
        // getBooleanExtra defaults to false, so a broadcast missing the "new" extra fails here.
        assertTrue(broadcast.getBooleanExtra("new", false));

        // the day's alarms: window open, solar noon, window close, the daily cancellation, the service's next update
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        List<String> targets = new ArrayList<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            // Each alarm is identified by the short class name of the component its pending intent
            // targets.
            targets.add(shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName());
        }
        // containsAll allows extra alarms in any order. The collected list is printed if the check
        // fails.
        assertTrue(targets.toString(), targets.containsAll(List.of(".events.WindowOpenNotificationReceiver",
                ".events.SolarNoonNotificationReceiver", ".events.WindowCloseNotificationReceiver",
                ".events.DailySolarEventsFinished", ".events.SolarConditionsBroadcastService")));

        // fired, each alarm posts its notice (id 101)
        assertEquals("Window for D Open|The Sun has reached 35\u00B0.|Forecast|Start Timer", fire(alarms, ".events.WindowOpenNotificationReceiver"));
        assertEquals("Solar noon is approaching|Solar noon is at 13:31:05 PM (in 10 minutes).|Forecast|Start Timer", fire(alarms, ".events.SolarNoonNotificationReceiver"));
        // The closing notice has no action buttons, so its joined string ends after the text.
        assertEquals("The vitamin D window is closing|The vitamin D window closes at 06:12 PM.", fire(alarms, ".events.WindowCloseNotificationReceiver"));
    }

    /**
     * Fires every scheduled alarm whose target matches the short class name, idles, then joins the
     * title, text and action titles of notification 101 with '|'. All three notices share id 101,
     * so each call reads the one posted last. If none was posted, posted is null and the call
     * throws.
     */
    private String fire(ShadowAlarmManager alarms, String receiver) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (shadowOf(alarm.operation).getSavedIntent().getComponent().getShortClassName().equals(receiver)) {
                alarms.fireAlarm(alarm);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(101);
        StringBuilder texts = new StringBuilder(posted.extras.getString(NotificationCompat.EXTRA_TITLE))
                .append('|').append(posted.extras.getString(NotificationCompat.EXTRA_TEXT));
        // actions is null for a notice without buttons, and the check stops the loop before
        // reading it.
        for (int i = 0; posted.actions != null && i < posted.actions.length; i++) {
            texts.append('|').append(posted.actions[i].title);
        }
        return texts.toString();
    }
}
