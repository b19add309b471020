/*
 * Decides store availability from storeType. Two values always report true. Two others report true
 * only when checkSamsungApps is set and the package manager finds the store package installed and
 * enabled. Every other value reports false.
 */
package app.health;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Checks whether the Samsung app store can be used for the configured store type.
 */
public final class SamsungAppsCheck {
    public final boolean checkSamsungApps;
    /**
     * This must be set before isSamsungStoreAvailable is called; if it is left null, the lookup
     * cases return false.
     */
    public PackageManager packageManager;

    public final int storeType;

    public SamsungAppsCheck(int storeType, boolean checkSamsungApps) {
        this.storeType = storeType;
        this.checkSamsungApps = checkSamsungApps;
    }

    public boolean isSamsungStoreAvailable() {
        switch (storeType) {
            case 6:
            case 9:
                return true;
            case 2:
            case 4:
                if (!this.checkSamsungApps)
                    return false;
                if (packageManager != null) {
                    try {
                        // GET_META_DATA requests the package's meta-data, though only
                        // applicationInfo.enabled is checked.
                        PackageInfo packageInfo = packageManager.getPackageInfo("com.sec.android.app.samsungapps",
                                PackageManager.GET_META_DATA);
                        // A package that is installed but disabled falls through to the final
                        // false.
                        if (packageInfo.applicationInfo.enabled)
                            return true;
                    } catch (PackageManager.NameNotFoundException ex) {
                        // store app not installed
                    }
                }
                return false;
            default:
                return false;
        }
    }
}
