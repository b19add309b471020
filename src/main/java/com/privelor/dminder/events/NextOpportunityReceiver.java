/*
 * Accepts any broadcast and returns without reading the intent or changing state.
 */
package com.privelor.dminder.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NextOpportunityReceiver extends BroadcastReceiver {
    public NextOpportunityReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
