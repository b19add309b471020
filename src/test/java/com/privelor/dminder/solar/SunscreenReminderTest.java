/*
 * Robolectric test of the dashboard's sunscreen reminder, run under a fixed UTC clock at noon. The
 * clock comes from ClockKt.currentDateProvider, which reads the mutable now field. setUp saves an
 * owner with skin type II and solar conditions with a UV value of 9.6, which makes the reminder 75
 * minutes. The test confirms the dashboard dialog and checks the stored duration and the
 * elapsed-realtime alarm, then moves the clock a quarter of the way and checks the progress card.
 * It then fires the alarm into notification 1002 and confirms the response screen, which re-arms
 * the same reminder. tearDown puts back the clock provider and default time zone, both of which
 * are global.
 */
package com.privelor.dminder.solar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.privelor.dminder.Alarms;
import com.privelor.dminder.R;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.home.CurrentConditionsActivity;
import com.privelor.dminder.model.User;
import com.privelor.solar.timer.SkinType;
import com.privelor.solar.timer.UVIndexComputed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import app.solar.GeneralGeoLocation;
import app.solar.SolarCalculator;
import app.solar.SolarConditions;
import geo.util.ClockKt;
import storage.LocationStorage;

/** The dashboard's sunscreen reminder: its alarm, the notification it posts and the re-arming response. */
@RunWith(RobolectricTestRunner.class)
public class SunscreenReminderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured before setUp changes the default, so tearDown can restore it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Not final: the test moves it forward, and the clock lambda reads the field on every call.
     */
    private Date now;

    @Before
    public void setUp() {
        // Set before Calendar.getInstance so that "noon" is noon UTC, the same zone the solar
        // conditions are calculated in.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        now = noon.getTime();
        // The lambda reads the field rather than a copy, so assigning now later moves the app's
        // clock too.
        ClockKt.currentDateProvider = () -> now;
        // The forecast base URL points at port 1 on the loopback address, so forecast requests
        // reach no real service and the conditions saved below are the ones shown.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("forecast_api_base_url", "http://127.0.0.1:1/")
                .putBoolean("userAskedToJoinStudy", true).commit();
        // The owner's skin type II sets the time to burn that the reminder length is built from.
        DatabaseManager.getInstance().getUserDAO().save(new User.Builder().name("owner").owner(true)
                .skinType(SkinType.SkinII).dLabResultTakenOn(now).build());
        GeneralGeoLocation.GeneralGeoLocationBuilder place = new GeneralGeoLocation.GeneralGeoLocationBuilder();
        place.latitude = 5.56;
        place.longitude = -0.2;
        // Conditions for the fixed noon at the given latitude and longitude, then overridden with
        // a chosen UV value.
        SolarConditions conditions = new SolarCalculator().calculateInZone(now, TimeZone.getTimeZone("UTC"),
                new GeneralGeoLocation(place));
        UVIndexComputed.UVIndexComputedBuilder uv = new UVIndexComputed.UVIndexComputedBuilder();
        uv.value = 9.6; // UV index 10: skin type II burns in 100 / 10 minutes, the range's floor is 5
        conditions.uvComputed = new UVIndexComputed(uv);
        // Saved so the dashboard reads these conditions when it opens.
        LocationStorage.saveConditions(conditions, app);
    }

    @After
    public void tearDown() {
        // Restores the default date provider so later tests run on the real clock.
        ClockKt.currentDateProvider = geo.util.CurrentDateSupplier.INSTANCE;
        TimeZone.setDefault(zone);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
    }

    private ShadowAlarmManager.ScheduledAlarm reminderAlarm() {
        // Looks up the scheduled alarm aimed at the reminder receiver; the test expects null when
        // none is scheduled.
        return Alarms.alarmFor(app, SunscreenReminderBroadcastReceiver.class);
    }

    @Test
    public void reminderFromTheDashboardPostsItsNotificationAndIsReArmed() throws Exception {
        CurrentConditionsActivity dashboard = Robolectric.buildActivity(CurrentConditionsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Opening the dialog computes the reapply time from the saved UV and the owner's skin
        // type.
        dashboard.findViewById(R.id.addSunscreenButton).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Reapply sunscreen in 75 minutes.",
                ((TextView) dialog.findViewById(R.id.reapply_time_text)).getText().toString());
        // Confirming stores the duration and start time and schedules the alarm.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        // SPF 15 times 5 minutes to burn: the alarm 75 minutes on, for the receiver by name
        assertEquals(75, PreferenceManager.getDefaultSharedPreferences(app).getInt("SunscreenReminderDuration", 0));
        ShadowAlarmManager.ScheduledAlarm alarm = reminderAlarm();
        // The alarm runs on elapsed realtime, so its trigger is compared with
        // SystemClock.elapsedRealtime plus 75 × 60,000 ms, allowing 1,000 ms either way.
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, alarm.getType());
        assertEquals(SystemClock.elapsedRealtime() + 75 * 60_000L, alarm.getTriggerAtMs(), 1000);
        // The operation PendingIntent's saved intent shows which component the alarm will reach.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(SunscreenReminderBroadcastReceiver.class.getName(), fired.getComponent().getClassName());

        // the dashboard's card: a quarter of the way through
        now = new Date(now.getTime() + 75 * 60_000L / 4);
        // now moves on by 75 × 60,000 / 4 = 1,125,000 ms, 18.75 minutes; the update recomputes
        // progress from the clock, which gives 25%.
        dashboard.getViewModel().updateSunscreenProgress();
        ShadowLooper.idleMainLooper();
        TextView cardTitle = dashboard.findViewById(R.id.sunscreen_chart).findViewById(R.id.titleText);
        assertEquals("25%", cardTitle.getText().toString());
        // its bar's orange fill covers a quarter of the track
        ProgressBar bar = dashboard.findViewById(R.id.sunscreen_chart).findViewById(R.id.progressBar);
        // Drawable levels run from 0 to 10,000, so 2,500 is a quarter of the track.
        assertEquals(2500, ((LayerDrawable) bar.getProgressDrawable()).findDrawableByLayerId(android.R.id.progress).getLevel());

        // the alarm goes off: the receiver posts notification 1002, which opens the response screen
        alarms().fireAlarm(alarm);
        // Runs the receiver's work so the notification is posted before it is looked up.
        ShadowLooper.idleMainLooper();
        Notification notification = shadowOf((NotificationManager) app.getSystemService(NotificationManager.class))
                .getNotification(1002);
        assertNotNull(notification);
        // The notification's content intent is the one used to open the response screen below.
        Intent response = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(SunscreenNotificationResponseActivity.class.getName(), response.getComponent().getClassName());

        // the response screen asks to start again; yes sets the same 75 minutes from now
        SunscreenNotificationResponseActivity activity =
                Robolectric.buildActivity(SunscreenNotificationResponseActivity.class, response).setup().get();
        // The response screen opens with its reset dialog at once, without any click.
        assertEquals(app.getString(R.string.sunscreen_reminder_reset_text),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No reminder alarm is scheduled while the question is open.
        assertNull(reminderAlarm());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        alarm = reminderAlarm();
        // The new alarm is again 75 minutes after the current elapsed realtime.
        assertEquals(SystemClock.elapsedRealtime() + 75 * 60_000L, alarm.getTriggerAtMs(), 1000);
        assertEquals(SunscreenReminderBroadcastReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // The restart records the moved clock's time, not the first noon, so progress starts over
        // from the moment of the answer.
        assertEquals(now.getTime(), PreferenceManager.getDefaultSharedPreferences(app).getLong("SunscreenReminderStarted", 0));
        assertEquals(75, PreferenceManager.getDefaultSharedPreferences(app).getInt("SunscreenReminderDuration", 0));
        // Answering yes finishes the response screen.
        assertTrue(activity.isFinishing());
    }
}
