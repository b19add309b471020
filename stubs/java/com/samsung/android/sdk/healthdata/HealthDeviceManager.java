/*
 * Stand-in for the Samsung Health SDK (com.samsung.android.sdk.healthdata), which is not served.
 * HealthDeviceManager: the local device as the connected store reports it.
 */
package com.samsung.android.sdk.healthdata;

import android.os.RemoteException;

import app.health.ConnectionManager;

public class HealthDeviceManager {
    private final HealthDataStore store;

    public HealthDeviceManager(HealthDataStore store) {
        this.store = store;
    }

    public HealthDevice getLocalDevice() {
        try {
            return new HealthDevice(ConnectionManager.getRemoteStore(store.connection).getDeviceManager()
                    .getDevice().deviceId);
        } catch (RemoteException e) {
            throw new IllegalStateException(e.toString());
        }
    }
}
