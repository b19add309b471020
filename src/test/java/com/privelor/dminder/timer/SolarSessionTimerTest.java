/*
 * Runs the sun-exposure timer screen under Robolectric against a fixed world. setUp registers a
 * real SQLite client with the DatabaseManager singleton and saves a skin-type II owner. It ties
 * the app's date supplier to Robolectric's elapsed clock, starting at NOON, and stores conditions
 * at UV 8 with 320 DU of ozone. Tests then drive the activity through the settings and target
 * fragments with the helper methods and move time only by idling the main looper. They check the
 * dose, the alarms, the notifications and the saved session. The last two tests call ExposureTimer
 * and TotalDoseComputer directly to check the burn-time and dose arithmetic.
 */
package com.privelor.dminder.timer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import app.solar.GenerationRate;
import app.solar.IntHolder;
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
import com.privelor.solar.timer.TimerEvent;
import com.privelor.solar.timer.UVIndexComputed;

import geo.util.ClockKt;
import geo.util.CurrentDateSupplier;
import storage.LocationStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowChoreographer;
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
    /**
     * Registered as the database of the DatabaseManager singleton, so the activity and the test
     * read and write the same store; it is closed in tearDown.
     */
    private SQLiteDatabaseClient client;
    /**
     * The session user; the timed test reads this user's latest saved session back to check the
     * dose.
     */
    private User owner;

    @Before
    public void setUp() {
        // frames come only when the test moves the clock (every 16 ms), so drawing does not move it
        ShadowChoreographer.setPaused(true);
        // With the choreographer paused, a frame comes only when the looper clock passes a 16 ms
        // step, so laying out views never moves time by itself.
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        app = RuntimeEnvironment.getApplication();
        client = new SQLiteDatabaseClient(app);
        DatabaseManager.getInstance().setDatabase(client);
        owner = new User.Builder().name("owner").owner(true).skinType(SkinType.SkinII).build();
        client.getUserDAO().save(owner);
        final long t0 = SystemClock.elapsedRealtime();
        // The global date supplier now follows SystemClock, which Robolectric moves only when the
        // looper is idled. For example, after idleFor(Duration.ofMinutes(2)) it gives NOON +
        // 120000 ms.
        ClockKt.currentDateProvider = (Supplier<Date>) () -> new Date(NOON + SystemClock.elapsedRealtime() - t0);
        LocationStorage.saveConditions(conditions(8), app);
        // Every media source reports a 500 ms duration and no preparation delay, so alarm sounds
        // can be prepared and played in the shadow player without a real file.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
    }

    @After
    public void tearDown() {
        // The supplier is static, so it must be put back, or later tests would keep the fake
        // clock.
        ClockKt.currentDateProvider = CurrentDateSupplier.INSTANCE;
        // Saves null in place of the stored conditions, so the next test starts only from what its
        // own setUp stores.
        LocationStorage.saveConditions(null, app);
        client.close();
    }

    private static SolarConditions conditions(int uvIndex) {
        GeneralGeoLocation.GeneralGeoLocationBuilder location = new GeneralGeoLocation.GeneralGeoLocationBuilder();
        location.latitude = 20;
        location.longitude = 0;
        location.currentCity = "Timbuktu";
        // Sun position and times are computed for 20 N, 0 E at NOON in UTC, but the UV index is
        // then replaced by the given value and the ozone by 320 DU, so those two inputs are fixed
        // whatever the calculator gives.
        SolarConditions conditions = new SolarCalculator().calculateInZone(new Date(NOON),
                TimeZone.getTimeZone("UTC"), new GeneralGeoLocation(location));
        UVIndexComputed.UVIndexComputedBuilder uvi = new UVIndexComputed.UVIndexComputedBuilder();
        uvi.value = uvIndex;
        conditions.uvComputed = new UVIndexComputed(uvi);
        conditions.ozone = new IntHolder(320);
        return conditions;
    }

    /** Moves the clock a second at a time, so the stopwatch ticks as it goes. */
    private static void idleFor(Duration duration) {
        // Steps are at most one second long; for example, 2500 ms idles as 1000, 1000 and 500 ms.
        // Each step runs the tasks due within it, so the Chronometer and the dose update once per
        // second, as on a device.
        for (long left = duration.toMillis(); left > 0; left -= 1000)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(left, 1000)));
    }

    private static Fragment shown(SolarSessionTimerActivity activity) {
        // 100 ms of idling lets pending fragment transactions commit before the container is read.
        idleFor(Duration.ofMillis(100));
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // A real down and up pair, 50 ms apart at (5, 5), goes through dispatchTouchEvent, so
        // views that act on touch events rather than clicks, such as the target progress bar,
        // respond.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        idleFor(Duration.ofMillis(100));
    }

    /** Settings: 50 % skin exposed, 80 % overcast; then the target step. */
    private TimerTargetFragment settingsDone(SolarSessionTimerActivity activity) {
        shown(activity);
        activity.findViewById(R.id.settings_skin_pct).performClick();
        // Picks the 50 % row in the skin picker; the back press then returns to the settings list.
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
        // The click handler is called with a null view, so it must not use its argument.
        activity.timerSettingsNextButtonClicked(null);
        return (TimerTargetFragment) shown(activity);
    }

    @Test
    public void timedSessionWarnsEndsAndIsSaved() throws Exception {
        ActivityController<SolarSessionTimerActivity> controller =
                Robolectric.buildActivity(SolarSessionTimerActivity.class).setup();
        SolarSessionTimerActivity activity = controller.get();
        shown(activity);
        // the window reports itself hidden under Robolectric, and a hidden Chronometer never ticks
        View decor = activity.getWindow().getDecorView();
        // getViewRootImpl and handleAppVisibility are hidden framework methods, reached by
        // reflection. Marking the app visible lets the timer's Chronometer tick.
        Object viewRoot = View.class.getMethod("getViewRootImpl").invoke(decor);
        java.lang.reflect.Method visibility = viewRoot.getClass().getDeclaredMethod("handleAppVisibility", boolean.class);
        visibility.setAccessible(true);
        visibility.invoke(viewRoot, true);
        TimerTargetFragment target = settingsDone(activity);
        // The ozone label shows the 320 DU from the conditions stored in setUp.
        assertEquals("320 ", target.ozoneView.getText().toString());

        // a time target of 15 minutes
        target.getView().<android.widget.RadioButton>findViewById(R.id.button_time).setChecked(true);
        SeekBar seekBar = target.getView().findViewById(R.id.target_seekBar);
        seekBar.setProgress(3);
        assertEquals(15.0, target.targetTime, 0.0);
        // Recorded before the tap, so both alarm times below are compared against the moment the
        // timer started.
        long started = SystemClock.elapsedRealtime();
        tap(target.getView().findViewById(R.id.targetProgressBar));
        assertTrue(shown(activity) instanceof TimerFragment);

        // the rate thread's first pass sets the generation rate
        TotalDoseComputer computer = (TotalDoseComputer) ((ExposureTimer) activity.timer).host;
        // The rate comes from a background thread, so this waits in real time, up to 200 × 10 ms =
        // 2 s, until the rate turns non-zero; the Robolectric clock does not move meanwhile.
        for (int i = 0; i < 200 && computer.rate.amount == 0; i++) Thread.sleep(10);
        int rate = computer.rate.amount;
        assertEquals(121, rate, 3); // from the stored 320 DU of ozone (0 DU would give 4.2 times as much)
        idleFor(Duration.ofMinutes(2));
        int after2 = activity.getTimerData().doseProfile.value;
        idleFor(Duration.ofMinutes(3));
        int after5 = activity.getTimerData().doseProfile.value;
        assertTrue(after2 > 0 && after5 > after2);
        // The dose grows linearly with time: with a rate of 121, five minutes give 605, and the
        // tolerance 121 / 30 + 1 = 5 (integer division) allows for tick rounding.
        assertEquals(5 * rate, after5, rate / 30 + 1);
        TextView generated = activity.findViewById(R.id.timer_generated_d);
        // The label shows the same number as the timer data, followed by the localised unit
        // string.
        assertEquals(after5 + " " + activity.getString(R.string.international_units), generated.getText().toString());

        // the user leaves the screen: the burn warning (skin II at UV 8: 10 minutes) and the end
        // go to the alarm manager, and reach their receivers
        controller.pause();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // (the third alarm is the foreground warning of the screen itself)
        java.util.Map<String, ShadowAlarmManager.ScheduledAlarm> scheduled = new java.util.HashMap<>();
        // Alarms are keyed by their receiver's class name; alarms whose intent has no component
        // are skipped, and two alarms for one receiver would keep only the last.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms())
            if (shadowOf(alarm.operation).getSavedIntent().getComponent() != null)
                scheduled.put(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName(), alarm);
        // Both trigger times are checked to within one second of started plus 10 and plus 15
        // minutes.
        assertEquals(started + 10 * 60000,
                scheduled.get(BurningTimeBroadcastReceiver.class.getName()).getTriggerAtMs(), 1000);
        assertEquals(started + 15 * 60000,
                scheduled.get(TimerEndBroadcastReceiver.class.getName()).getTriggerAtMs(), 1000);
        // each alarm's intent goes to its receiver declared in the manifest
        for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled.values()) {
            android.content.Intent intent = shadowOf(alarm.operation).getSavedIntent();
            // The shadow alarm manager only records alarms, so each intent is delivered by hand:
            // the receiver class is looked up in the manifest, built by reflection and given the
            // intent.
            String receiver = app.getPackageManager().getReceiverInfo(intent.getComponent(), 0).name;
            ((android.content.BroadcastReceiver) Class.forName(receiver).newInstance()).onReceive(app, intent);
        }
        // Runs any work the receivers posted to the main thread, so the notifications exist before
        // they are read.
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(activity.getString(R.string.title_burn_warning_dialog),
                shadowOf(shadowOf(notifications).getNotification(100)).getContentTitle().toString());
        assertEquals(activity.getString(R.string.title_timer_end_dialog),
                shadowOf(shadowOf(notifications).getNotification(200)).getContentTitle().toString());
        assertNotNull(shadowOf(notifications).getNotification(200).fullScreenIntent);
        controller.resume();

        // About 5 minutes have run so far; 11 more passes the 15-minute target, so the timer must
        // have ended and moved to the summary.
        idleFor(Duration.ofMinutes(11));
        assertTrue(shown(activity) instanceof TimerSummaryFragment);
        SolarSession saved = client.getSolarSessionDAO().getLatestSession(owner);
        assertNotNull(saved);
        int dose = saved.getTotalUnits().value;
        // The saved total matches the target time times the rate, for example 15 × 121 = 1815 ± 5.
        assertEquals(15 * rate, dose, rate / 30 + 1);
        assertEquals(String.valueOf(dose),
                ((TextView) activity.findViewById(R.id.session_generated_d_value)).getText().toString());
    }

    @Test
    public void zeroTargetIsRefused() {
        SolarSessionTimerActivity activity =
                Robolectric.buildActivity(SolarSessionTimerActivity.class).setup().get();
        TimerTargetFragment target = settingsDone(activity);
        // Progress 0 means a zero target, which must be refused with a toast.
        target.getView().<SeekBar>findViewById(R.id.target_seekBar).setProgress(0);
        tap(target.getView().findViewById(R.id.targetProgressBar));
        assertEquals(activity.getString(R.string.timer_zero_target_error), ShadowToast.getTextOfLatestToast());
        assertTrue(shown(activity) instanceof TimerTargetFragment);
        // No dose profile was created, which shows the timer never started.
        assertEquals(null, activity.getTimerData().doseProfile);
    }

    @Test
    public void theTypedUvIndexDialogClosesWhenTheScreenIsRecreated() {
        ActivityController<SolarSessionTimerActivity> controller =
                Robolectric.buildActivity(SolarSessionTimerActivity.class).setup();
        TimerTargetFragment target = settingsDone(controller.get());
        target.uvIndexView.performClick(); // no UV sensor here: the index is typed in a dialog
        assertNotNull(shown(controller.get()).getFragmentManager().findFragmentByTag("UVIndexDialog"));
        // the device turns: the screen is saved and rebuilt from its state
        android.os.Bundle state = new android.os.Bundle();
        // The same lifecycle order as a rotation: the state is captured into the bundle before the
        // activity is destroyed.
        controller.pause().stop().saveInstanceState(state).destroy();
        SolarSessionTimerActivity rebuilt = Robolectric.buildActivity(SolarSessionTimerActivity.class).setup(state).get();
        shown(rebuilt);
        // The rebuilt activity restores its fragments from the bundle, but the UV index dialog is
        // not among them.
        assertNull(rebuilt.getSupportFragmentManager().findFragmentByTag("UVIndexDialog"));
    }

    /** The burn-time and dose rules at UV 8 with half the skin exposed, for one user of the given skin type. */
    private ExposureTimer ruled(SkinType skin) {
        // Saved first, so the user exists in the store the timer's rules may read.
        User user = new User.Builder().name(skin.name()).skinType(skin).build();
        client.getUserDAO().save(user);
        SolarConditions conditions = conditions(8);
        ExposureTimer timer = new ExposureTimer(new TotalDoseComputer(app));
        timer.controller.user = user;
        timer.controller.exposedSkin = 50;
        timer.controller.location = conditions.location;
        timer.controller.altitude = conditions.elevationAngle;
        timer.controller.uvIndex = 8;
        // The Location event makes the controller recompute its stats from the fields set above;
        // the tests read those stats afterwards.
        timer.controller.handleTimerEvent(TimerEvent.Location);
        return timer;
    }

    @Test
    public void burnTimeAndDoseFollowTheSkinType() {
        ExposureTimer light = ruled(SkinType.SkinII);
        ExposureTimer dark = ruled(SkinType.SkinIV);
        assertEquals("10 - 15", light.stats.statusMessage);
        assertEquals(10, (int) light.stats.burnRange.getMinimum());
        assertEquals(35, (int) dark.stats.burnRange.getMinimum());
        assertEquals(40, (int) dark.stats.burnRange.getMaximum());
        int rate = light.stats.rate.amount;
        assertTrue(rate > dark.stats.rate.amount && dark.stats.rate.amount > 0);
        // without a target: the daily 20 000 IU at this rate, or the rest of the day
        assertEquals(20000.0 / rate, light.stats.maxMinutes, 0.01);

        // the dose is the rate times the minutes, capped at 20 000 IU
        TotalDoseComputer computer = (TotalDoseComputer) light.host;
        // Start and last date are set to the current fake time, so computeDose counts the minutes
        // of idling that follow.
        computer.startDate = computer.lastDate = ClockKt.currentDate();
        computer.dose = new IntHolder(0);
        computer.rate = light.stats.rate;
        idleFor(Duration.ofMinutes(10));
        assertEquals(10 * rate, computer.computeDose().value);
        computer.rate = new GenerationRate(rate * 1000);
        // A rate 1000 times larger would give far more than 20 000 IU over ten minutes, so the
        // result shows the cap.
        assertEquals(20000, computer.computeDose().value);
    }

    @Test
    public void aRateSetAfterMinutesAtZeroCountsOnlyFromItsUpdate() {
        TotalDoseComputer computer = new TotalDoseComputer(app);
        computer.startDate = computer.lastDate = ClockKt.currentDate();
        computer.dose = new IntHolder(0);
        computer.rate = new GenerationRate(0);
        idleFor(Duration.ofMinutes(10));
        // the rate thread's update (RateUpdateRunnable): the dose so far, then the new rate from now
        computer.dose = computer.computeDose();
        computer.lastDate = ClockKt.currentDate();
        computer.rate = new GenerationRate(100);
        idleFor(Duration.ofMinutes(5));
        assertEquals(500, computer.computeDose().value);
    }
}
