/*
 * Turns any received broadcast into a burn warning notification on the "SolarNotifications"
 * channel. The notification auto-cancels, plays the app's raw beep, and opens the session timer
 * activity both on tap and as a full-screen intent.
 */
package com.privelor.dminder.timer;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import com.privelor.dminder.R;

public class BurningTimeBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "SolarNotifications");

        mBuilder.setSmallIcon(R.drawable.sun_small);
        CharSequence contentTitle = context.getString(R.string.title_burn_warning_dialog);
        mBuilder.setContentTitle(contentTitle);
        mBuilder.setContentText(context.getString(R.string.message_burn_warning_dialog));
        mBuilder.setAutoCancel(true);

        // The android.resource URI names the raw beep by package name and resource id.
        final Uri alarmSound = Uri.parse("android.resource://" +
                context.getPackageName() + "/" + R.raw.beep);
        mBuilder.setSound(alarmSound);
        Intent activityIntent = new Intent(context, SolarSessionTimerActivity.class);
        // SINGLE_TOP with CLEAR_TOP brings an existing timer activity to the front instead of
        // stacking a new one.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, activityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.setContentIntent(contentIntent);
        mBuilder.setOngoing(false);
        mBuilder.setFullScreenIntent(contentIntent, true);
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The fixed id 100 means a new warning replaces the previous one instead of adding
        // another.
        mNotifyMgr.notify(100, mBuilder.build());
    }
}
