/*
 * Logs the ads SDK's initialization status under the conditions activity's tag once initialization
 * completes; it keeps no state, so the shared INSTANCE serves every caller.
 */
package app.conditions;

import android.util.Log;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.privelor.dminder.home.CurrentConditionsActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Logs the status reported when the ads SDK finishes initializing.
 */
public final class MobileAdsInitListener implements OnInitializationCompleteListener {
    public static final MobileAdsInitListener INSTANCE = new MobileAdsInitListener();

    @Override
    public final void onInitializationComplete(InitializationStatus initializationStatus) {
        // stringPlus joins the prefix with the status's string form, printing "null" if the status
        // is null.
        Log.i(CurrentConditionsActivity.TAG, Intrinsics.stringPlus("MobileAds initializationStatus: ", initializationStatus));
    }
}
