package com.privelor.dminder.billing;

import android.app.IntentService;
import android.content.Intent;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;
import android.util.SparseArray;

import app.premium.AppSettings;

import wakelock.WakeLockRegistry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>
 * Background service for the purchase status check. When the application is
 * already in premium mode it logs that and releases the wake lock held for the intent.
 * </p>
 *
 */
public class PaymentService extends IntentService {

    public static final Logger logger = LoggerFactory
            .getLogger(PaymentService.class);

    public PaymentService() {
        super("PaymentService");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        new Handler();
    }

    @Override
    public void onHandleIntent(Intent intent) {
        // Only premium mode does anything here; in any other mode the intent is left untouched.
        if (AppSettings.getApplicationMode(getApplicationContext()).active) {
            logger.info("Application is already in Premium mode, no need to check purchase status");
            if (intent != null){
                // release the wake lock a wakeful broadcast receiver took for this intent
                int wakeLockId = intent.getIntExtra("androidx.contentpager.content.wakelockid", 0);
                // Zero is the default when the extra is absent, so it means no wake lock was taken
                // for this intent.
                if (wakeLockId != 0) {
                    SparseArray<PowerManager.WakeLock> activeWakeLocks = WakeLockRegistry.activeWakeLocks;
                    // Lookup, release and removal run under the registry's lock as one step, so no
                    // other thread sees a released lock still registered.
                    synchronized (activeWakeLocks) {
                        PowerManager.WakeLock wakeLock = activeWakeLocks.get(wakeLockId);
                        if (wakeLock != null) {
                            wakeLock.release();
                            // After removal, a repeated id only logs a warning instead of
                            // releasing the lock twice.
                            activeWakeLocks.remove(wakeLockId);
                        } else {
                            Log.w("WakefulBroadcastReceiv.", "No active wake lock id #" + wakeLockId);
                        }
                    }
                }
            }
        }
    }
}
