/*
 * Stand-in for the Samsung Health SDK (com.samsung.android.sdk.healthdata), which is not served.
 * HealthUserProfile: the profile the connected store keeps.
 */
package com.samsung.android.sdk.healthdata;

import android.os.Bundle;
import android.os.RemoteException;

import app.health.ConnectionManager;

public class HealthUserProfile {
    private final Bundle info;

    private HealthUserProfile(Bundle info) {
        this.info = info;
    }

    public static HealthUserProfile getProfile(HealthDataStore store) {
        try {
            return new HealthUserProfile(ConnectionManager.getBinder(store.connection).getInfo());
        } catch (RemoteException e) {
            throw new IllegalStateException(e.toString());
        }
    }

    public String getBirthDate() {
        return info.getString("birth_date");
    }

    public float getHeight() {
        return info.getFloat("height");
    }

    public float getWeight() {
        return info.getFloat("weight");
    }

    public String getUserId() {
        return info.getString("user_id");
    }

    public int getGender() {
        return info.getInt("gender", 0);
    }

    @Override
    public String toString() {
        return "HealthUserProfile" + info;
    }
}
