/*
 * Stand-in for the Samsung Health SDK (com.samsung.android.sdk.healthdata), which is not served.
 * HealthDataStore: connects through the same steps as the app's copy of the SDK
 * (app.health.ConnectionManager): without Samsung Health installed the connection fails with
 * error 2 (not installed); a run may connect it to a com.sec.android.app.shealth.StandInHealthStore.
 */
package com.samsung.android.sdk.healthdata;

import android.content.Context;

import app.health.ConnectionManager;
import app.health.SamsungAppsCheck;

public class HealthDataStore {

    public interface ConnectionListener {
        void onConnected();

        void onConnectionFailed(HealthConnectionErrorResult error);

        void onDisconnected();
    }

    final ConnectionManager connection;

    public HealthDataStore(Context context, final ConnectionListener listener) {
        connection = new ConnectionManager(context, new ConnectionManager.ConnectionCallback() {
            @Override
            public void onConnected() {
                listener.onConnected();
            }

            @Override
            public void onFailure(SamsungAppsCheck error) {
                listener.onConnectionFailed(new HealthConnectionErrorResult(error));
            }
        });
    }

    public void connectService() {
        connection.connect();
    }

    public void disconnectService() {
        connection.disconnect();
    }
}
