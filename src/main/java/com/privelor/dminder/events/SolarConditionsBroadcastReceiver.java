/*
 * Passes the SolarConditions found in a broadcast's "currentConditions" extra to the delegate
 * given at construction.
 */
package com.privelor.dminder.events;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.privelor.dminder.solar.SolarConditionsUpdateDelegate;
import com.privelor.solar.SolarConditions;

import java.io.Serializable;

public class SolarConditionsBroadcastReceiver extends BroadcastReceiver implements Serializable {
    private SolarConditionsUpdateDelegate delegate;

    /**
     * There is no no-argument constructor, so this receiver must be registered at runtime with a
     * delegate; the system cannot create it from a manifest entry.
     */
    public SolarConditionsBroadcastReceiver(SolarConditionsUpdateDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra passes null to the delegate; a value of another type throws
        // ClassCastException.
        SolarConditions conditions = (SolarConditions)intent.getSerializableExtra("currentConditions");
        this.delegate.didUpdateSolarConditions(conditions);
    }
}
