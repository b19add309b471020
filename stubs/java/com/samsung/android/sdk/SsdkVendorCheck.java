/*
 * Stand-in for the Samsung SDK's SsdkVendorCheck, which is not served: a Samsung device is one
 * whose Build.BRAND or Build.MANUFACTURER says Samsung, so none is by default (a run may set the
 * brand).
 */
package com.samsung.android.sdk;

import android.os.Build;

public class SsdkVendorCheck {
    public static boolean isSamsungDevice() {
        return "samsung".equalsIgnoreCase(Build.BRAND) || "samsung".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
