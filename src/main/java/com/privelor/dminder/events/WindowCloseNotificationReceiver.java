/*
 * Posts a "window closing" notification, unless the application's timerRunning flag is set. The
 * close time comes from the "windowCloseTime" Date extra and is formatted in 12-hour form. It is
 * substituted into a string resource used as a format pattern. Tapping the notification opens
 * CurrentConditionsActivity. It posts under id 101, replacing any solar-noon or window-open
 * notification.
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

import com.privelor.dminder.R;
import com.privelor.dminder.application.DMinderApplication;
import com.privelor.dminder.home.CurrentConditionsActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WindowCloseNotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Same early exit as the solar-noon receiver: no notification while the session timer
        // runs.
        if (((DMinderApplication) context.getApplicationContext()).timerRunning) {
            Log.d("notification", "Timer is running stop notification");
            return;
        }
        else{
            Log.d("notification", "Timer not running, fire notification");
        }
        Date date = (Date)intent.getSerializableExtra("windowCloseTime");
        // 12-hour clock with a marker; for example, 14:30 becomes "02:30 PM".
        DateFormat format = new SimpleDateFormat("hh:mm a", Locale.US);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent intent1 = new Intent(context, CurrentConditionsActivity.class);
        intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent1,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "SolarNotifications");

        String message = context.getString(R.string.WindowClosingNotificationMessageText);
        // The resource text is treated as a format pattern, and the formatted time is its first
        // argument.
        String formattedMessage = String.format(message, format.format(date));

        notificationBuilder.setSmallIcon(R.drawable.sun_small)
          .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.dminder_icon_128))
          .setContentTitle(context.getString(R.string.windowClosingNotificationTitleText))
          .setContentText(formattedMessage)
          .setContentIntent(pendingIntent);
        notificationManager.notify(101, notificationBuilder.build());
    }
}
