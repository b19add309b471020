/*
 * When its broadcast arrives, logs a debug line and then cancels the notification posted under id
 * 101 through the system NotificationManager.
 */
package com.privelor.dminder.events;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class DailySolarEventsFinished extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.d("SolarEvents", "canceling daily notification...");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(101);
    }

}
