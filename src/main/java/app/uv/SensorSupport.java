/*
 * Caches in a static field whether the device supports sensor type 1. If the vendor check fails,
 * or initialisation or the query throws, the result is false.
 */
package app.uv;

import android.content.Context;

/**
 * Determines whether a sensor is supported by the device.
 */
public class SensorSupport {

    public static Boolean supported;

    public static boolean isSupported(Context context) {
        // Computed once only; later calls return the cached value whatever context they pass.
        if (supported == null) {
            boolean result = false;
            if (com.samsung.android.sdk.SsdkVendorCheck.isSamsungDevice()) {
                sensor.SensorExtension android = new sensor.SensorExtension();
                try {
                    android.initialize(context);
                    result = android.isSupported(1);
                } catch (Exception e) {
                }
            }

            supported = result;
        }
        return supported;
    }
}
