package com.privelor.dminder.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.functional.Supplier;
import app.solar.GeneralGeoLocation;
import app.solar.SolarCalculator;
import app.solar.SolarConditions;
import app.timer.ui.TimerFragment;
import app.timer.ui.TimerSummaryFragment;
import app.timer.ui.TimerTargetFragment;
import app.timer.ui.TotalDoseComputer;

import com.privelor.dminder.R;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.database.SQLiteDatabaseClient;
import com.privelor.dminder.model.User;
import com.privelor.solar.SolarSession;
import com.privelor.solar.timer.ExposureTimer;
import com.privelor.solar.timer.SkinType;
import com.privelor.solar.timer.UVIndexComputed;

import geo.util.ClockKt;
import geo.util.CurrentDateSupplier;
import storage.LocationStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Ignore;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * The sun-exposure timer through SolarSessionTimerActivity: settings, target, the running timer
 * with its alarms, and the saved session in the summary.
 */
@RunWith(RobolectricTestRunner.class)
public class SolarSessionTimerTest {

    /** 21 June 2026, 12:00 UTC: the sun stands high at 20 N, 0 E. */
    private static final long NOON = 1782043200000L;

    private Application app;
    private SQLiteDatabaseClient client;
    private User owner;

    @Before
    public void setUp() {
        // frames come only when the test moves the clock, so drawing does not move it
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
        app = RuntimeEnvironment.getApplication();
        client = new SQLiteDatabaseClient(app);
        DatabaseManager.getInstance().setDatabase(client);
        owner = new User.Builder().name("owner").owner(true).skinType(SkinType.SkinII).build();
        client.getUserDAO().save(owner);
        final long t0 = SystemClock.elapsedRealtime();
        ClockKt.currentDateProvider = (Supplier<Date>) () -> new Date(NOON + SystemClock.elapsedRealtime() - t0);
        LocationStorage.saveConditions(conditions(8), app);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @After
    public void tearDown() {
        ClockKt.currentDateProvider = CurrentDateSupplier.INSTANCE;
        LocationStorage.saveConditions(null, app);
        client.close();
    }

    private static SolarConditions conditions(int uvIndex) {
        GeneralGeoLocation.GeneralGeoLocationBuilder location = new GeneralGeoLocation.GeneralGeoLocationBuilder();
        location.latitude = 20;
        location.longitude = 0;
        location.currentCity = "Timbuktu";
        SolarConditions conditions = new SolarCalculator().calculateInZone(new Date(NOON),
                TimeZone.getTimeZone("UTC"), new GeneralGeoLocation(location));
        UVIndexComputed.UVIndexComputedBuilder uvi = new UVIndexComputed.UVIndexComputedBuilder();
        uvi.value = uvIndex;
        conditions.uvComputed = new UVIndexComputed(uvi);
        return conditions;
    }

    private static void idleFor(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    private static Fragment shown(SolarSessionTimerActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Settings: 50 % skin exposed, 80 % overcast; then the target step. */
    private TimerTargetFragment settingsDone(SolarSessionTimerActivity activity) {
        shown(activity);
        activity.findViewById(R.id.settings_skin_pct).performClick();
        shown(activity).getView().findViewById(R.id.pct_50_row).performClick();
        activity.onBackPressed();
        shown(activity);
        activity.findViewById(R.id.overcast_pct).performClick();
        View overcasts = shown(activity).getView().findViewById(R.id.overcasts_table);
        ((android.view.ViewGroup) overcasts).getChildAt(2).performClick();
        activity.onBackPressed();
        shown(activity);
        assertEquals("50%", ((TextView) activity.findViewById(R.id.settings_skin_pct)).getText().toString());
        assertEquals("80%", ((TextView) activity.findViewById(R.id.overcast_pct)).getText().toString());
        activity.timerSettingsNextButtonClicked(null);
        return (TimerTargetFragment) shown(activity);
    }

    // Unfinished: under Robolectric the running screen's redraws move the clock (unpaused
    // Choreographer), so the whole 15 minutes pass inside one idle(); with a paused Choreographer the
    // fragments' views are not attached. The flow itself runs to the summary (see the report).
    @Ignore("unfinished: clock control of the running screen")
    @Test
    public void timedSessionWarnsEndsAndIsSaved() throws Exception {
        ActivityController<SolarSessionTimerActivity> controller =
                Robolectric.buildActivity(SolarSessionTimerActivity.class).setup();
        SolarSessionTimerActivity activity = controller.get();
        idleFor(Duration.ofMillis(100));
        TimerTargetFragment target = settingsDone(activity);

        // a time target of 15 minutes
        target.getView().<android.widget.RadioButton>findViewById(R.id.button_time).setChecked(true);
        SeekBar seekBar = target.getView().findViewById(R.id.target_seekBar);
        seekBar.setProgress(3);
        assertEquals(15.0, target.targetTime, 0.0);
        long started = SystemClock.elapsedRealtime();
        tap(target.getView().findViewById(R.id.targetProgressBar));
        assertTrue(shown(activity) instanceof TimerFragment);

        // the rate thread's first pass sets the generation rate
        TotalDoseComputer computer = (TotalDoseComputer) ((ExposureTimer) activity.timer).host;
        for (int i = 0; i < 200 && computer.rate.amount == 0; i++) Thread.sleep(10);
        int rate = computer.rate.amount;
        assertTrue(rate > 0);
        idleFor(Duration.ofMinutes(2));
        int after2 = activity.getTimerData().doseProfile.value;
        idleFor(Duration.ofMinutes(3));
        int after5 = activity.getTimerData().doseProfile.value;
        assertTrue(after2 > 0 && after5 > after2);
        assertEquals(5 * rate, after5, rate / 30 + 1);
        TextView generated = activity.findViewById(R.id.timer_generated_d);
        assertEquals(after5 + " " + activity.getString(R.string.international_units), generated.getText().toString());

        // the user leaves the screen: the burn warning (skin II at UV 8: 10 minutes) and the end
        // go to the alarm manager, and reach their receivers
        controller.pause();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(2, scheduled.size());
        assertEquals(started + 10 * 60000, scheduled.get(0).getTriggerAtMs(), 1000);
        assertEquals(started + 15 * 60000, scheduled.get(1).getTriggerAtMs(), 1000);
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled)
            alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(activity.getString(R.string.title_burn_warning_dialog),
                shadowOf(shadowOf(notifications).getNotification(100)).getContentTitle().toString());
        assertEquals(activity.getString(R.string.title_timer_end_dialog),
                shadowOf(shadowOf(notifications).getNotification(200)).getContentTitle().toString());
        assertNotNull(shadowOf(notifications).getNotification(200).fullScreenIntent);
        controller.resume();

        idleFor(Duration.ofMinutes(11));
        assertTrue(shown(activity) instanceof TimerSummaryFragment);
        SolarSession saved = client.getSolarSessionDAO().getLatestSession(owner);
        assertNotNull(saved);
        int dose = saved.getTotalUnits().value;
        assertEquals(15 * rate, dose, rate / 30 + 1);
        assertEquals(String.valueOf(dose),
                ((TextView) activity.findViewById(R.id.session_generated_d_value)).getText().toString());
    }

    @Ignore("unfinished: see timedSessionWarnsEndsAndIsSaved")
    @Test
    public void zeroTargetIsRefused() {
        SolarSessionTimerActivity activity =
                Robolectric.buildActivity(SolarSessionTimerActivity.class).setup().get();
        TimerTargetFragment target = settingsDone(activity);
        target.getView().<SeekBar>findViewById(R.id.target_seekBar).setProgress(0);
        tap(target.getView().findViewById(R.id.targetProgressBar));
        assertEquals(activity.getString(R.string.timer_zero_target_error), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof TimerTargetFragment);
        assertEquals(null, activity.getTimerData().doseProfile);
    }
}
