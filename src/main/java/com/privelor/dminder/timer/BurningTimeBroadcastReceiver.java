package com.privelor.dminder.timer;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import b0.l_2;

import com.privelor.dminder.R;

/**
 * Posts the burn warning on the "SolarNotifications" channel with id 100, so a later warning
 * replaces an earlier one.
 */
public class BurningTimeBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        l_2 mBuilder = new l_2(context, "SolarNotifications");

        mBuilder.q.icon = R.drawable.sun_small;
        CharSequence contentTitle = context.getString(R.string.title_burn_warning_dialog);
        mBuilder.f(contentTitle);
        mBuilder.e(context.getString(R.string.message_burn_warning_dialog));
        mBuilder.g(16, true);

        final Uri alarmSound = Uri.parse("android.resource://" +
                context.getPackageName() + "/" + R.raw.beep);
        mBuilder.i(alarmSound);
        Intent activityIntent = new Intent(context, SolarSessionTimerActivity.class);
        // SINGLE_TOP with CLEAR_TOP brings an existing timer activity to the front instead of
        // stacking a new one.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required for pending intents on newer Android versions.
        // FLAG_UPDATE_CURRENT reuses the request-code-0 intent with updated contents.
        PendingIntent contentIntent = mBuilder.g = PendingIntent.getActivity(context, 0, activityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        mBuilder.g(2, false);
        mBuilder.h = contentIntent;
        mBuilder.g(128, true);
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotifyMgr.notify(100, mBuilder.c());
    }
}
