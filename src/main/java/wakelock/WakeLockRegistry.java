package wakelock;

import android.os.PowerManager;
import android.util.SparseArray;

/**
 * Wake locks held for intents that a wakeful broadcast receiver handed on, by the id it put in the
 * intent's "androidx.contentpager.content.wakelockid" extra. The service that finishes such an
 * intent releases the lock and removes it, under this array's lock.
 */
public final class WakeLockRegistry {
    public static final SparseArray<PowerManager.WakeLock> activeWakeLocks = new SparseArray<>();
}
