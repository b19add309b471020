/*
 * Checks which alarms SolarNotificationScheduler.scheduleNotifications sets for each preference
 * combination. Each case pins the default time zone and ClockKt.currentDateProvider to one
 * instant. It computes SolarConditions for that instant and place with SolarCalculator, hands them
 * to the scheduler through its solarState field, then reads back from Robolectric's
 * ShadowAlarmManager only the alarms the call added, keyed by receiver class name. The zone and
 * the clock provider are process-wide statics, so restore() resets both after every test.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import app.solar.GeneralGeoLocation;
import app.solar.SolarCalculator;
import app.solar.SolarConditions;
import geo.util.ClockKt;
import geo.util.CurrentDateSupplier;

/** Which alarms scheduleNotifications sets, per preference, for a morning in Turin (2025-06-21 07:00 CEST). */
@RunWith(RobolectricTestRunner.class)
public class SolarNotificationSchedulerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the instance is built, before any test changes it, so restore() can undo the
     * JVM-wide TimeZone.setDefault.
     */
    private final TimeZone savedZone = TimeZone.getDefault();
    // solar noon 13:31:05, the 30 degree window 08:50:05 - 18:12:05 (CEST = UTC + 2 h)
    private static final long NOON = 1750505465000L, WINDOW_START = NOON - 281 * 60000L;

    @After
    public void restore() {
        TimeZone.setDefault(savedZone);
        // Leaving the fixed lambda in place would freeze the clock for every later test in the
        // same process.
        ClockKt.currentDateProvider = CurrentDateSupplier.INSTANCE;
    }

    /** Receiver short name -> trigger time of the alarms set for a place at 2025-06-21 05:00 UTC. */
    private Map<String, Long> schedule(String zone, double lat, double lon) {
        // Every one-argument call uses the same instant, so NOON and WINDOW_START hold for all
        // Rome cases that use it.
        return schedule(zone, lat, lon, new Date(1750482000000L));
    }

    /** The same, scheduled at another time of that day. */
    private Map<String, Long> schedule(String zone, double lat, double lon, Date now) {
        // Set before the calculator runs, because both the calculator and the scheduler read the
        // default zone.
        TimeZone.setDefault(TimeZone.getTimeZone(zone));
        // The scheduler's notion of now must match the instant the conditions were computed for;
        // otherwise its past/future checks would disagree with solarState.
        ClockKt.currentDateProvider = () -> now;
        GeneralGeoLocation.GeneralGeoLocationBuilder place = new GeneralGeoLocation.GeneralGeoLocationBuilder();
        place.latitude = lat;
        place.longitude = lon;
        SolarNotificationScheduler scheduler = new SolarNotificationScheduler(app);
        // Assigned directly, so the scheduler works from these conditions rather than computing
        // its own.
        scheduler.solarState = new SolarCalculator().calculate(now, new GeneralGeoLocation(place));
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Alarms already pending before the call are skipped below with List.contains, so the map
        // holds only what scheduleNotifications added.
        List<ShadowAlarmManager.ScheduledAlarm> before = alarms.getScheduledAlarms(); // the start's own
        scheduler.scheduleNotifications();
        Map<String, Long> set = new TreeMap<>();
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            if (before.contains(alarm)) continue;
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // The regex strips everything up to the last dot, for example
            // "ads.SolarNoonNotificationReceiver" becomes "SolarNoonNotificationReceiver". Two
            // alarms for one receiver keep only the last time. TreeMap sorts the keys, and the
            // string assertions rely on that order.
            set.put(intent.getComponent().getClassName().replaceAll(".*\\.", ""), alarm.triggerAtTime);
        }
        return set;
    }

    private void prefs(boolean noon, boolean window, int minAngle) {
        // commit() writes synchronously, so the scheduler sees the new values as soon as this
        // returns.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("notify_solar_noon", noon)
                .putBoolean("notify_d_window_open", window).putInt("d_window_min_angle_of_interest", minAngle).commit();
    }

    @Test
    public void byDefaultOnlySolarNoonTenMinutesAheadAndTheDailyCancellation() {
        Map<String, Long> set = schedule("Europe/Rome", 45.07, 7.69);
        // With no preferences set, the noon alarm fires at NOON - 600000 ms, which is 10 minutes
        // early. The daily alarm fires at WINDOW_START = NOON - 281 min, which is 13:31:05 - 4 h
        // 41 min = 08:50:05.
        assertEquals("{DailySolarEventsFinished=" + WINDOW_START + ", SolarNoonNotificationReceiver=" + (NOON - 600000) + "}", set.toString());
    }

    @Test
    public void windowNotificationsWithoutNoon() {
        prefs(false, true, 40);
        Map<String, Long> set = schedule("Europe/Rome", 45.07, 7.69);
        // Turning noon off removes its receiver, and the window preference adds both the open and
        // the close receiver.
        assertEquals("[DailySolarEventsFinished, WindowCloseNotificationReceiver, WindowOpenNotificationReceiver]", set.keySet().toString());
        // the sun reaches 40 degrees 3 h 44 min before noon; the close notice comes an hour after noon
        assertEquals(NOON - 224 * 60000L, set.get("WindowOpenNotificationReceiver"), 120000);
        // The close time is compared exactly, with no tolerance, unlike the open time.
        assertEquals(NOON + 3600000L, (long) set.get("WindowCloseNotificationReceiver"));
    }

    @Test
    public void scheduledInsideTheOpenWindowTheCloseAlarmIsStillSet() {
        prefs(false, true, 40);
        // 12:00 CEST: the window opened at 08:50, and the close notice is due an hour after noon
        Map<String, Long> set = schedule("Europe/Rome", 45.07, 7.69, new Date(NOON - 91 * 60000L));
        // NOON - 91 min is 12:00:05 CEST, after the window opened, yet the close alarm is still
        // expected.
        assertEquals(Long.valueOf(NOON + 3600000L), set.get("WindowCloseNotificationReceiver"));
    }

    @Test
    public void anAngleAboveTheNoonSunSetsNoWindowOpenAlarm() {
        prefs(true, true, 70);
        // Turin's noon sun on this date peaks near 68 degrees, so a 70 degree threshold is never
        // reached and only the open alarm is missing.
        assertEquals("[DailySolarEventsFinished, SolarNoonNotificationReceiver, WindowCloseNotificationReceiver]",
                schedule("Europe/Rome", 45.07, 7.69).keySet().toString());
    }

    @Test
    public void aDayWithoutAWindowSetsOnlyTheNextOpportunity() {
        // Oslo in June has a window; at 75 S (June, polar night) there is none
        Map<String, Long> set = schedule("UTC", -75.0, 0.0);
        // With no window that day, only EmptyReceiver is set.
        assertEquals("[EmptyReceiver]", set.keySet().toString());
        // This is checked against the real clock rather than the fixed provider, so it only proves
        // the trigger lies in the real future.
        assertTrue(set.get("EmptyReceiver") > System.currentTimeMillis());
    }
}
