/*
 * Stand-in for the Samsung Health SDK (com.samsung.android.sdk.healthdata), which is not served.
 * HealthData: the values of one record and its source device.
 */
package com.samsung.android.sdk.healthdata;

import app.health.DataRecord;

public class HealthData {
    final DataRecord record = new DataRecord();

    public void putLong(String key, long value) {
        record.values.put(key, value);
    }

    public void putFloat(String key, float value) {
        record.values.put(key, value);
    }

    public void putDouble(String key, double value) {
        record.values.put(key, value);
    }

    public void putString(String key, String value) {
        record.values.put(key, value);
    }

    public void setSourceDevice(String deviceUuid) {
        record.sourceDevice = deviceUuid;
    }
}
