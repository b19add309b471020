/*
 * Handles the OK button of the health app connection error dialog by opening the screen that can
 * resolve the error. It acts only when the Samsung store is available, and then chooses by
 * storeType: 2 or 4 open the health app's page in the Samsung store, 6 opens the app details
 * settings, and 9 launches the health app. Any other storeType does nothing. The
 * ConnectionCallback passed in is not kept.
 */
package app.ui.health;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.health.ConnectionManager;
import app.health.SamsungAppsCheck;

public class OpenHealthAppListener implements DialogInterface.OnClickListener {
    public final SamsungAppsCheck error;
    public final Activity activity;
    /**
     * Only error and activity are stored; connectionCallback is accepted but never used.
     */
    public OpenHealthAppListener(ConnectionManager.ConnectionCallback connectionCallback, SamsungAppsCheck error, Activity activity) {
        this.error = error;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (error.isSamsungStoreAvailable()) {
            // These checks run only when the store is available, so a null activity throws only on
            // that path.
            if (activity == null) {
                throw new IllegalArgumentException("The input argument is null");
            }
            if (activity.getBaseContext() == null) {
                throw new IllegalArgumentException("The input activity is wrong");
            }
            // Opens the store page, the app settings or the health app depending on the error
            int storeType = error.storeType;
            // Type 6 sends the user to the app's settings page.
            if (storeType != 2 && storeType != 4) {
                if (storeType != 6) {
                    if (storeType == 9) {
                        Intent intent = new Intent("android.intent.action.MAIN");
                        intent.setPackage(ConnectionManager.packageName);
                        intent.addCategory("android.intent.category.LAUNCHER");
                        // Starts the launcher activity of the health app package.
                        activity.startActivity(intent);
                    }
                } else {
                    activity.startActivity(new Intent("android.settings.APPLICATION_DETAILS_SETTINGS",
                            Uri.parse("package:" + ConnectionManager.packageName)));
                }
            } else if (error.isSamsungStoreAvailable()) {
                // Opens the health app's product page through the Samsung store's URI scheme.
                activity.startActivity(new Intent("android.intent.action.VIEW",
                        Uri.parse("samsungapps://ProductDetail/com.sec.android.app.shealth")));
            }
        }
    }
}
