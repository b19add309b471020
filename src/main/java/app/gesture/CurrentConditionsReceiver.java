/*
 * Hands broadcast conditions to a listener: onReceive takes the serializable extra stored under
 * "currentConditions", casts it to SolarConditions and passes it to handler.
 */
package app.gesture;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.solar.SolarConditions;
import app.solar2.ConditionsListener;

import java.io.Serializable;

/**
 * Register with {@link android.app.Activity#registerReceiver(android.content.BroadcastReceiver, android.content.IntentFilter)}
 * to receive conditions updates as simple broadcasts.
 */
public class CurrentConditionsReceiver extends BroadcastReceiver implements Serializable {

    public final ConditionsListener handler;

    public CurrentConditionsReceiver(ConditionsListener handler) {
        this.handler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra gives null, which reaches setConditions unchanged; an extra of another
        // type makes the cast throw ClassCastException.
        SolarConditions conditions = (SolarConditions) intent.getSerializableExtra("currentConditions");
        handler.setConditions(conditions);
    }
}
