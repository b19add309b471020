/*
 * Handles the dialog choice to be reminded. It schedules a wakeup alarm that broadcasts to
 * SunscreenReminderBroadcastReceiver, stores the reminder's start time and length in default
 * shared preferences, then closes the activity. SunscreenReminderDialogFragment reads those two
 * preference keys to show whether a reminder is still active.
 */
package app.solar2;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.privelor.dminder.R;
import com.privelor.dminder.solar.SunscreenNotificationResponseActivity;
import com.privelor.dminder.solar.SunscreenReminderBroadcastReceiver;

import geo.util.ClockKt;

public class CreateReminderClickListener implements DialogInterface.OnClickListener {

    public final SunscreenNotificationResponseActivity activity;
    /**
     * Reminder delay in milliseconds; it is stored in preferences as whole minutes.
     */
    public final long durationMillis;

    public CreateReminderClickListener(
            SunscreenNotificationResponseActivity activity, long durationMillis) {
        this.activity = activity;
        this.durationMillis = durationMillis;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.i("SunscreenResponse", "Create Reminder");
        long triggerAt = ClockKt.elapsedRealtimeWithOffset(durationMillis);
        // Request code 0 with the same explicit intent yields the same PendingIntent each time,
        // and AlarmManager.set replaces any alarm already set for it, so a new reminder supersedes
        // the previous one.
        PendingIntent broadcast =
                PendingIntent.getBroadcast(
                        activity,
                        0,
                        // Names its receiver: since API 26 an implicit broadcast does not reach a
                        // manifest receiver.
                        new Intent(activity.getString(R.string.apply_sunscreen_warning_background_action))
                                .setClass(activity, SunscreenReminderBroadcastReceiver.class),
                        PendingIntent.FLAG_IMMUTABLE);
        ((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE))
                .set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, broadcast);

        // Stored as wall-clock milliseconds, which the dialog fragment compares with new Date();
        // the alarm itself uses elapsed realtime.
        PreferenceManager.getDefaultSharedPreferences(activity)
                .edit()
                .putLong("SunscreenReminderStarted", ClockKt.currentDate().getTime())
                .apply();
        PreferenceManager.getDefaultSharedPreferences(activity)
                .edit()
                .putInt(
                        "SunscreenReminderDuration",
                        Math.round(durationMillis / (1000L * 60L)))
                .apply();
        this.activity.finish();
    }
}
