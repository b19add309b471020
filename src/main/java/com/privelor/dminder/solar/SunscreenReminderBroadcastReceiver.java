/*
 * Posts the sunscreen reminder notification when the broadcast arrives. It uses the "Reminders"
 * channel and a sound from a raw resource, and a tap opens SunscreenNotificationResponseActivity.
 */
package com.privelor.dminder.solar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.privelor.dminder.R;

public class SunscreenReminderBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "Reminders");
        notificationBuilder.setSmallIcon(R.drawable.sun_small);
        notificationBuilder.setContentTitle(context.getString(R.string.title_sunscreen_reminder_dialog));
        notificationBuilder.setContentText(context.getString(R.string.message_sunscreen_reminder_notification));
        notificationBuilder.setAutoCancel(true);
        // Ongoing keeps it from being swiped away; auto-cancel still removes it when tapped.
        notificationBuilder.setOngoing(true);
        notificationBuilder.setSound(Uri.parse("android.resource://"
                + context.getPackageName() + "/" + R.raw.dminder_sunscreen));

        Intent resultIntent = new Intent(context, SunscreenNotificationResponseActivity.class);

        // Reuses an existing instance of the response activity at the top instead of stacking
        // another.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);


        // Fixed request code 0 with FLAG_UPDATE_CURRENT means each broadcast updates the same
        // pending intent instead of creating another.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(context,
                        0,
                        resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        notificationBuilder.setContentIntent(resultPendingIntent);

        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification mNotification = notificationBuilder.build();

        // Fixed id 1002, so a new reminder replaces any one still shown.
        mNotifyMgr.notify(1002, mNotification );
    }
}
