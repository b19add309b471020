/*
 * Answers whether the device has a usable UV sensor and keeps the emulation switch in default
 * shared preferences. The hardware check runs once per process: its result is kept in a static
 * field, and later calls return it without probing again.
 */
package com.privelor.dminder.uvindex;

import android.content.Context;
import android.preference.PreferenceManager;

import com.privelor.dminder.R;
import com.samsung.android.sdk.SsdkVendorCheck;

import sensor.SensorExtension;

public class SamsungUVIndexProvider {

    /**
     * Null means not yet checked, so a boxed Boolean is used to tell that state apart from false.
     */
    private static Boolean IS_EV_INDEX_SENSOR_ENABLED;

    /**
     * Returns only the cached hardware check; the emulation preference is read separately by
     * isSamsungSesnorEmulated.
     */
    public static boolean isUVSensorAvailableOrEmulated(Context context){
        return isSamsungSensorAvailable(context);
    }

    public static boolean isSamsungSensorAvailable(Context context){
        if (IS_EV_INDEX_SENSOR_ENABLED == null){
            IS_EV_INDEX_SENSOR_ENABLED = checkIfUVSensorAvailable(context);
        }
        return IS_EV_INDEX_SENSOR_ENABLED;
    }

    protected static boolean checkIfUVSensorAvailable(Context context){
        boolean result = false;
        // Non-Samsung devices are reported as having no sensor without creating the sensor
        // extension.
        if (!SsdkVendorCheck.isSamsungDevice()){
            return false;
        }
        SensorExtension sSensorExtension = new SensorExtension();
        try {
            sSensorExtension.initialize(context);
            result = sSensorExtension.isSupported(1);
        } catch (Exception ex){
            //Initialization failure = no sensor.
        }
        return result;
    }

    public static boolean isSamsungSesnorEmulated(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getString(R.string.samsung_sensor_emulation_mode_key), false);
    }

    public static void setSamsungSensorEmulated(Context applicationContext, boolean checked) {
        PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putBoolean(applicationContext.getString(R.string.samsung_sensor_emulation_mode_key), checked).commit();
    }
}
