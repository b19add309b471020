/*
 * Posts a "Window for D Open" notification with Forecast and Start Timer actions. Unlike the close
 * and noon receivers, it posts whether or not the timer is running. The text names the angle from
 * the "minimumAngleOfInterest" int extra when that value is positive. Otherwise it falls back to
 * generic wording. It posts under id 101, like the other receivers, so the newest of them replaces
 * the rest.
 */
package com.privelor.dminder.events;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import androidx.core.app.NotificationCompat;

import com.privelor.dminder.R;
import com.privelor.dminder.home.CurrentConditionsActivity;
import com.privelor.dminder.timer.SolarSessionTimerActivity;

import java.util.Date;

public class WindowOpenNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Date date = (Date)intent.getSerializableExtra("windowOpenTime");
        // -1 is the default when the extra is absent, and it selects the generic message below.
        int minimumAngleOfInterest = intent.getIntExtra("minimumAngleOfInterest", -1);
        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent1 = new Intent(context, CurrentConditionsActivity.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Intent startSessionIntent = new Intent(context, SolarSessionTimerActivity.class);
        startSessionIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Both pending intents use request code 0 but target different activities, so they stay
        // distinct.
        PendingIntent startSessionIntentPending = PendingIntent.getActivity(context, 0, startSessionIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context,
          "SolarNotifications");

        String message = "The Sun has reached your minimum angle of interest.";
        // Only positive angles are shown; for example, 30 gives "The Sun has reached 30°.", while
        // 0 or a missing value keeps the generic sentence.
        if(minimumAngleOfInterest > 0) {
            message = "The Sun has reached "+minimumAngleOfInterest+'\u00B0'+".";
        }
        notificationBuilder.setSmallIcon(R.drawable.sun_small)
          .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.dminder_icon_128))
          .setContentTitle("Window for D Open")
          .setContentText(message)
          .addAction(R.drawable.sun_small, "Forecast", pendingIntent)
          .addAction(R.drawable.clock,"Start Timer", startSessionIntentPending);

        notificationManager.notify(101, notificationBuilder.build());
    }
}
