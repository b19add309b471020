/*
 * Checks what DMinderApplication's start does under Robolectric: the database file and tables, a
 * notification channel, the conditions service started in the foreground, preferences written by a
 * delayed start task, the catch-up of daily supplement doses, and the daily alarm at midnight. The
 * start task runs on a timer thread, so afterStartTask() sleeps past its delay before any
 * preference is read. ownerWithDosesAddedDaysAgo() sets up an owner with a 1000 IU daily
 * supplement and a last-added date in the past. A second app.onCreate() or a fired alarm must then
 * add the doses that are due.
 */
package com.privelor.dminder.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;

import com.privelor.dminder.Alarms;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.database.SQLiteDatabaseClient;
import com.privelor.dminder.events.AutomaticSupplementDoseReceiver;
import com.privelor.dminder.events.SolarConditionsBroadcastService;
import com.privelor.dminder.model.DailySupplementDose;
import com.privelor.dminder.model.User;
import com.privelor.dminder.model.VitaminDSources;
import com.privelor.util.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Date;

import app.solar.IntHolder;

/** The app's start: Robolectric creates DMinderApplication from the manifest, as Android would. */
@RunWith(RobolectricTestRunner.class)
public class DMinderApplicationTest {

    /**
     * The instance Robolectric created from the manifest; its onCreate has already run when a test
     * body starts.
     */
    private final DMinderApplication app = (DMinderApplication) RuntimeEnvironment.getApplication();

    /**
     * Negative days count forward: daysAgo(-1) is this time tomorrow, the upper bound used in the
     * alarm test.
     */
    private static Date daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        return calendar.getTime();
    }

    /** The start task runs 2 s after the start, on a java.util.Timer thread. */
    private SharedPreferences afterStartTask() throws InterruptedException {
        // 2500 ms leaves the 2 s timer 500 ms of slack. The wait is in real time because a
        // java.util.Timer thread is not driven by the Robolectric main looper.
        Thread.sleep(2500);
        return PreferenceManager.getDefaultSharedPreferences(app);
    }

    @Test
    public void freshInstallStartOpensTheDatabaseAndStartsTheService() throws Exception {
        // Opens the file by name and read-only, apart from DatabaseManager, so the check sees what
        // the start wrote to disk.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("d-minder.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
        android.database.Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        // Counts the tables listed in sqlite_master; more than three shows that a schema was
        // created, not just an empty file.
        assertTrue(tables.getCount() > 3);
        tables.close();
        db.close();

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel("Conditions Service"));

        // Pops the first service the start asked for. Robolectric only records the request, so the
        // service is built and started by hand next.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(SolarConditionsBroadcastService.class.getName(), started.getComponent().getClassName());
        SolarConditionsBroadcastService service = Robolectric.buildService(SolarConditionsBroadcastService.class, started)
                .create().startCommand(0, 1).get();
        // startCommand(0, 1) passes flags 0 and start id 1; the service must then be in the
        // foreground with notification id 10150.
        assertEquals(10150, shadowOf(service).getLastForegroundNotificationId());

        SharedPreferences prefs = afterStartTask();
        // UnitsInitialized is written by the start task even on a fresh install.
        assertTrue(prefs.getBoolean("UnitsInitialized", false));
        // no owner yet: the daily dose date stays unset
        assertEquals(null, prefs.getString("LastTimeDailyDoseAdded", null));
    }

    /** An owner with a daily 1000 IU supplement whose doses were last added the given days ago. */
    private User ownerWithDosesAddedDaysAgo(SQLiteDatabaseClient db, int days) {
        // The supplement runs from 10 days back, earlier than any last-added date the tests pass,
        // so every due day is covered by it.
        VitaminDSources sources = new VitaminDSources.Builder().amountTakenInFood(new IntHolder(0)).build();
        db.getVitaminDSourcesDAO().save(sources);
        db.getDailySupplementDoseDAO().save(new DailySupplementDose.Builder()
                .amount(new IntHolder(1000)).fromDate(daysAgo(10)).vitaminDSources(sources).build());
        User owner = new User.Builder().name("owner").owner(true).otherDSources(sources).build();
        db.getUserDAO().save(owner);
        // Stored as dd-MM-yyyy text, the same format the assertions compare against.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("LastTimeDailyDoseAdded", DateUtils.stringForDate("dd-MM-yyyy", daysAgo(days))).commit();
        return owner;
    }

    @Test
    public void secondStartWithAnOwnerAddsTheDueDailyDoses() throws Exception {
        // Lets the first start's task finish before any owner exists.
        afterStartTask();
        SQLiteDatabaseClient db = (SQLiteDatabaseClient) DatabaseManager.getInstance().getDatabase();
        User owner = ownerWithDosesAddedDaysAgo(db, 3);

        // Runs the start a second time on the same application, as a new launch would.
        app.onCreate();
        afterStartTask();

        // Three days since the last-added date at 1000 IU a day gives 3 × 1000 = 3000 within the
        // last 7 days.
        assertEquals(3000, db.getSupplementDoseDAO().amountOfDForLastNDays(owner, 7).value);
        // After the catch-up, the last-added date moves to today.
        assertEquals(DateUtils.stringForDate("dd-MM-yyyy", new Date()),
                PreferenceManager.getDefaultSharedPreferences(app).getString("LastTimeDailyDoseAdded", null));
    }

    @Test
    public void theDailyDoseAlarmFromTheStartAddsTheDayDose() throws Exception {
        afterStartTask();
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // The start schedules other alarms too, so the daily one is picked out by its receiver.
        ShadowAlarmManager.ScheduledAlarm daily = Alarms.alarmFor(app, AutomaticSupplementDoseReceiver.class);
        assertNotNull(daily);
        assertEquals(AlarmManager.INTERVAL_DAY, daily.getIntervalMs());
        // the next midnight
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(daily.getTriggerAtMs());
        // Hour plus minute is 0 only when both are 0, which is midnight.
        assertEquals(0, at.get(Calendar.HOUR_OF_DAY) + at.get(Calendar.MINUTE));
        // The trigger is after now and before this time tomorrow, so it is the coming midnight,
        // not one that has passed.
        assertTrue(at.after(Calendar.getInstance()) && at.getTime().before(daysAgo(-1)));

        SQLiteDatabaseClient db = (SQLiteDatabaseClient) DatabaseManager.getInstance().getDatabase();
        // The doses were last added one day ago, so one day's dose is due.
        User owner = ownerWithDosesAddedDaysAgo(db, 1);
        // fireAlarm sends the alarm's PendingIntent; idling the main looper delivers it to
        // AutomaticSupplementDoseReceiver before the total is read.
        alarms.fireAlarm(daily);
        ShadowLooper.idleMainLooper();
        // One due day at 1000 IU gives 1000.
        assertEquals(1000, db.getSupplementDoseDAO().amountOfDForLastNDays(owner, 7).value);
    }
}
