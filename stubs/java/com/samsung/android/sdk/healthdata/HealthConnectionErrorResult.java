/*
 * Stand-in for the Samsung Health SDK (com.samsung.android.sdk.healthdata), which is not served.
 * HealthConnectionErrorResult: the error code of a failed connection; resolve() opens the store
 * page of Samsung Health (codes 2 and 4), its settings (6) or the app (9).
 */
package com.samsung.android.sdk.healthdata;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import app.health.ConnectionManager;
import app.health.SamsungAppsCheck;

public class HealthConnectionErrorResult {
    private final SamsungAppsCheck error;

    HealthConnectionErrorResult(SamsungAppsCheck error) {
        this.error = error;
    }

    public int getErrorCode() {
        return error.storeType;
    }

    public boolean hasResolution() {
        return error.isSamsungStoreAvailable();
    }

    public void resolve(Activity activity) {
        switch (error.storeType) {
            case 2:
            case 4:
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("samsungapps://ProductDetail/com.sec.android.app.shealth")));
                break;
            case 6:
                activity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                        Uri.parse("package:" + ConnectionManager.packageName)));
                break;
            case 9:
                activity.startActivity(new Intent(Intent.ACTION_MAIN).setPackage(ConnectionManager.packageName)
                        .addCategory(Intent.CATEGORY_LAUNCHER));
                break;
        }
    }
}
