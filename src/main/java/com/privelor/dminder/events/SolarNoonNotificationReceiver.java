/*
 * Posts a notification when solar noon is near, unless the application-wide timerRunning flag is
 * set. The noon time comes from the intent's "solarNoon" Date extra and is formatted into the
 * text. The notification has two actions. One opens CurrentConditionsActivity. The other opens
 * SolarSessionTimerActivity on top of a built back stack. It is posted under id 101, the same id
 * the window receivers use, so each post replaces the one before.
 */
package com.privelor.dminder.events;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.privelor.dminder.R;
import com.privelor.dminder.application.DMinderApplication;
import com.privelor.dminder.home.CurrentConditionsActivity;
import com.privelor.dminder.timer.SolarSessionTimerActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SolarNoonNotificationReceiver extends BroadcastReceiver {
    @Override

    public void onReceive(Context context, Intent intent) {
        // Check if timer already running.
        if (((DMinderApplication) context.getApplicationContext()).timerRunning) {
            // Returning early means no reminder is shown while a timed session is already in
            // progress.
            Log.d("notification", "Timer is running stop notification");
            return;
        }
        else{
            Log.d("notification", "Timer not running, fire notification");
        }
        Calendar c = Calendar.getInstance(Locale.ENGLISH);
        c.add(Calendar.MINUTE, 10);

        // "HH" is the 24-hour field but "a" still adds a marker, so 13:05:00 prints as "13:05:00
        // PM".
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss a", Locale.ENGLISH);
        // The sender must put a Date under "solarNoon"; the cast fails for any other type.
        Date solarNoonTimeStamp = (Date) intent.getSerializableExtra("solarNoon");

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent1 = new Intent(context, CurrentConditionsActivity.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // With request code 0 and FLAG_UPDATE_CURRENT, a matching existing pending intent is
        // reused and its extras are refreshed rather than duplicated.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent1,
                                                              PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent startSessionIntent = new Intent(context, SolarSessionTimerActivity.class);
        startSessionIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // The conditions screen and its declared parents go underneath, so pressing back from the
        // timer lands on current conditions.
        stackBuilder.addNextIntentWithParentStack(intent1);
        stackBuilder.addNextIntent(startSessionIntent);

        PendingIntent startSessionPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "SolarNotifications");
        notificationBuilder.setSmallIcon(R.drawable.sun_small)
          .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.dminder_icon_128))
          .setContentTitle(context.getString(R.string.SolarNoonApproachingNotificationTitle))
          .setContentText(String.format("Solar noon is at %s (in 10 minutes).", formatter.format(solarNoonTimeStamp)))
          .addAction(R.drawable.sun_small,"Forecast", pendingIntent)
          .addAction(R.drawable.clock,"Start Timer", startSessionPendingIntent);

        // Id 101 is shared with the window receivers, so this replaces whichever of those
        // notifications is showing.
        notificationManager.notify(101, notificationBuilder.build());
    }
}
