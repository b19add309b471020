/*
 * Drives the daily supplement reminder end to end for an owner whose daily supplement is 1000.
 * reminderAtItsHour broadcasts to the scheduler with hour 7 and minute 30, checks the repeating
 * alarm it sets, fires that alarm and returns the posted notification. The tests then act on it
 * through press. Every broadcast, fired alarm or sent pending intent is followed by idling the
 * main looper, so the receivers have run before the assertions. Recorded doses are read back for
 * today through the supplement dose DAO.
 */
package com.privelor.dminder.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.privelor.dminder.Alarms;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.database.SupplementDoseDAO;
import com.privelor.dminder.home.AddSupplementDoseActivity;
import com.privelor.dminder.model.DailySupplementDose;
import com.privelor.dminder.model.SupplementDose;
import com.privelor.dminder.model.User;
import com.privelor.dminder.model.VitaminDSources;
import com.privelor.util.DateUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.solar.IntHolder;

/**
 * The daily supplements reminder: the scheduler sets a daily alarm, the alarm posts notification
 * 2000, and its Take / Skip / Custom actions are handled.
 */
@RunWith(RobolectricTestRunner.class)
public class DailySupplementsReminderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private User owner;
    /**
     * Kept so today's doses can be read after the notification actions run.
     */
    private SupplementDoseDAO doses;

    @Before
    public void ownerWithA1000IUDailySupplement() {
        DatabaseManager db = DatabaseManager.getInstance();
        VitaminDSources sources = new VitaminDSources.Builder().amountTakenInFood(new IntHolder(0)).build();
        db.getVitaminDSourcesDAO().save(sources);
        Calendar from = Calendar.getInstance();
        from.add(Calendar.DAY_OF_YEAR, -10);
        // The daily dose starts ten days back and reaches the owner through the shared sources
        // record. Take is expected to record this amount.
        db.getDailySupplementDoseDAO().save(new DailySupplementDose.Builder()
                .amount(new IntHolder(1000)).fromDate(from.getTime()).vitaminDSources(sources).build());
        owner = new User.Builder().name("owner").owner(true).otherDSources(sources).build();
        db.getUserDAO().save(owner);
        doses = db.getSupplementDoseDAO();
        // the start's daily dose task has already run today: only the reminder adds doses here
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("LastTimeDailyDoseAdded", DateUtils.stringForDate("dd-MM-yyyy", new Date())).commit();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf(app.getSystemService(AlarmManager.class));
    }

    private ShadowAlarmManager.ScheduledAlarm reminderAlarm() {
        // Null when no reminder alarm is scheduled, which the last test relies on.
        return Alarms.alarmFor(app, DailySupplementsReminderReceiver.class);
    }

    private void schedule(Intent intent) {
        app.sendBroadcast(intent);
        // Broadcasts are delivered on the main looper, so idling it runs the scheduler before the
        // caller inspects the alarms.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Schedules the reminder for 7:30 and lets its alarm go off. */
    private Notification reminderAtItsHour() {
        schedule(new Intent(app, DailySupplementsReminderScheduler.class).putExtra("hour", 7).putExtra("minute", 30));
        ShadowAlarmManager.ScheduledAlarm alarm = reminderAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        // The trigger must lie ahead of now: when 7:30 has already passed today, the alarm is for
        // 7:30 tomorrow. It then repeats once a day.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // Firing runs the reminder receiver, which posts notification 2000. getNotification
        // returns null if nothing was posted under that id.
        alarms().fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2000);
    }

    private void press(Notification notification, int action) throws Exception {
        // Sends the action's pending intent as a tap would. Index 0 is Skip, 1 is Take and 2 is
        // Custom, as the tests below use them.
        notification.actions[action].actionIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<SupplementDose> today() {
        return doses.getUserDosesOnDate(owner, new Date());
    }

    @Test
    public void theReminderPostsItsNotificationAndTakeRecordsTheDose() throws Exception {
        Notification notification = reminderAtItsHour();
        assertNotNull(notification);
        // The reminder is posted on the "Reminders" channel and carries exactly the three actions.
        assertEquals("Reminders", notification.getChannelId());
        assertEquals(3, notification.actions.length);

        // Take records one dose of the daily amount dated today and removes the notification.
        press(notification, 1);
        assertEquals(1, today().size());
        assertEquals(1000, today().get(0).getAmount().value);
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2000));
    }

    @Test
    public void skipRecordsNoDose() throws Exception {
        // Skip removes the notification without writing any dose.
        press(reminderAtItsHour(), 0);
        assertEquals(0, today().size());
        assertNull(shadowOf(app.getSystemService(NotificationManager.class)).getNotification(2000));
    }

    @Test
    public void customOpensTheAddDoseScreen() throws Exception {
        press(reminderAtItsHour(), 2);
        // Custom starts AddSupplementDoseActivity instead of recording a dose.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(AddSupplementDoseActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void aScheduleWithoutHourClearsTheAlarm() {
        schedule(new Intent(app, DailySupplementsReminderScheduler.class).putExtra("hour", 7).putExtra("minute", 30));
        assertNotNull(reminderAlarm());
        // A schedule broadcast with no hour or minute extras cancels the existing alarm.
        schedule(new Intent(app, DailySupplementsReminderScheduler.class));
        assertNull(reminderAlarm());
    }
}
