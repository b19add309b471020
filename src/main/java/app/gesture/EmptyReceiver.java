/*
 * A broadcast receiver whose onReceive does nothing, so every intent it gets is dropped.
 */
package app.gesture;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver that ignores every broadcast.
 */
public class EmptyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
