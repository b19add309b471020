package com.privelor.dminder.solar;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import b0.l_2;

import com.privelor.dminder.R;

/**
 * Posts the sunscreen reminder notification on the "Reminders" channel for each broadcast it
 * receives.
 */
public class SunscreenReminderBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        l_2 notificationBuilder = new l_2(context, "Reminders");
        notificationBuilder.q.icon = R.drawable.sun_small;
        notificationBuilder.f(context.getString(R.string.title_sunscreen_reminder_dialog));
        notificationBuilder.e(context.getString(R.string.message_sunscreen_reminder_notification));
        notificationBuilder.g(16, true);
        notificationBuilder.g(2, true);
        notificationBuilder.i(Uri.parse("android.resource://"
                + context.getPackageName() + "/" + R.raw.dminder_sunscreen));

        Intent resultIntent = new Intent(context, SunscreenNotificationResponseActivity.class);

        // If the response activity is already on top, it is reused rather than stacked, and its
        // onResume runs the checks again.
        resultIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);


        // With request code 0 and FLAG_UPDATE_CURRENT, every reminder reuses one PendingIntent.
        // FLAG_IMMUTABLE meets the mutability requirement of newer Android releases.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(context,
                        0,
                        resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);


        notificationBuilder.g = resultPendingIntent;

        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification mNotification = notificationBuilder.c();

        // The fixed id makes each reminder replace the previous one instead of stacking.
        mNotifyMgr.notify(1002, mNotification );
    }
}
