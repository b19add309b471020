/*
 * Builds a PendingIntent that starts a service, always OR-ing one fixed flag bit into the caller's
 * flags. From API 26 on it uses a foreground-service intent, so the started service must promote
 * itself with startForeground.
 */
package geo.util;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public final class PendingIntentUtils
{
    public static final PendingIntent getServicePendingIntent(final Context context, final int requestCode, final Intent intent, final int flags) {
        final int flags2 = flags | 0x4000000;
        if (Build.VERSION.SDK_INT >= 26) {
            return PendingIntent.getForegroundService(context, requestCode, intent, flags2);
        }
        final PendingIntent service = PendingIntent.getService(context, requestCode, intent, flags2);
        return service;
    }
}
