/*
 * Thin wrappers over the held context's PackageManager for application info, label and package
 * info, each letting NameNotFoundException propagate, plus a check of whether the binder caller is
 * an instant app.
 */
package ads.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Binder;
import android.os.Process;

import platform.DataResolver;

public class PackageInfoProvider {

    public final Context context;

    public PackageInfoProvider(Context context) {
        this.context = context;
    }

    public ApplicationInfo getApplicationInfo2(String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(packageName, flags);
    }

    public CharSequence getApplicationLabel2(String packageName)
            throws PackageManager.NameNotFoundException {
        // The label is looked up from application info fetched with flags 0.
        return context.getPackageManager().getApplicationLabel(
                context.getPackageManager().getApplicationInfo(packageName, 0));
    }

    public PackageInfo getPackageInfo2(String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }

    /**
     * When the caller is this process, it defers to the cached AdUtil.isInstantApp2. Otherwise, on
     * Android O and later, it maps the calling uid to a package name and asks the PackageManager.
     * An unresolved name or an older platform yields false.
     */
    public boolean isCallerInstantApp() {
        if (Binder.getCallingUid() == Process.myUid()) {
            return AdUtil.isInstantApp2(context);
        }
        if (DataResolver.isAtLeastO()) {
            String instantAppPackageName = context.getPackageManager()
                    .getNameForUid(Binder.getCallingUid());
            if (instantAppPackageName != null) {
                return context.getPackageManager().isInstantApp(instantAppPackageName);
            }
        }
        return false;
    }
}
