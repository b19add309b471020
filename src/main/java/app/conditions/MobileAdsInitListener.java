package app.conditions;

import android.util.Log;

import com.privelor.dminder.home.CurrentConditionsActivity;

import ads.vf;

/**
 * Logs the status reported when the ads SDK finishes initializing.
 */
public final class MobileAdsInitListener implements w4.c_2 {
    /**
     * There are no fields, so this single shared instance serves every registration.
     */
    public static final MobileAdsInitListener INSTANCE = new MobileAdsInitListener();

    @Override
    public final void a(w4.b_2 initializationStatus) {
        Log.i(CurrentConditionsActivity.TAG, vf.g("MobileAds initializationStatus: ", initializationStatus));
    }
}
