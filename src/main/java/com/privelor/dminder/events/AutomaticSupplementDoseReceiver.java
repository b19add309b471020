/*
 * Broadcast receiver that, for any intent it receives, logs a debug line and calls
 * DMinderApplication.updateLastDailyDose with the receiving context.
 */
package com.privelor.dminder.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.privelor.dminder.application.DMinderApplication;

public class AutomaticSupplementDoseReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        Log.d("AutoSupplDoseReceiver", "automatic dose receiver called");
        DMinderApplication.updateLastDailyDose(context);
    }
}
