/*
 * Reads and writes app preferences in the default SharedPreferences: the application tier under
 * APP_MODE, and the chosen location with its detection flag. getApplicationMode decides the tier,
 * caches an account check in a static BillingUtils field, and writes Premium back whenever Premium
 * applies. USE_DETECTED_LOCATION is written on every location save and reads as true until one has
 * been saved.
 */
package app.premium;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.util.Log;

import com.privelor.dminder.R;
import com.privelor.dminder.application.ApplicationTier;
import com.privelor.dminder.billing.BillingUtils;
import com.privelor.util.StringUtils;

import java.util.HashSet;
import java.util.TimeZone;

public class AppSettings {

    /**
     * Returns Premium when the cached account flag or the force-premium resource is set. Otherwise
     * it returns the stored APP_MODE string, which falls back to Free when absent. A stored string
     * that is not a tier name is overwritten with Free.
     */
    public static ApplicationTier getApplicationMode(Context context) {
        // the account check runs once and its result is cached
        if (BillingUtils.ROOT_USER == null) {
            // Only accounts of the Google type are compared, and their names are lowercased, so
            // the match ignores case.
            Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");

            HashSet<String> emails = new HashSet<>();
            for (Account account : accounts) {
                if (StringUtils.isValidEmail(account.name)) {
                    emails.add(account.name.toLowerCase());
                }
            }
            BillingUtils.ROOT_USER = emails.contains("owner@mail.example") || emails.contains("owner@company.example");
        }

        String mode;
        if (BillingUtils.ROOT_USER || context.getResources().getBoolean(R.bool.config_force_premium_mode)) {
            Log.i("ApplicationSettings", "getApplicationMode: User is in premium mode");
            mode = ApplicationTier.Premium.name();
            // Persisting Premium means the stored mode still reads Premium if the override later
            // stops applying.
            setApplicationMode(ApplicationTier.Premium, context);
        } else {
            mode = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("APP_MODE", ApplicationTier.Free.name());
            Log.i("ApplicationSettings", "getApplicationMode: User is: " + mode);
        }

        try {
            return ApplicationTier.valueOf(mode);
        } catch (IllegalArgumentException ex) {
            setApplicationMode(ApplicationTier.Free, context);
            return ApplicationTier.Free;
        }
    }

    public static void setApplicationMode(ApplicationTier mode, Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("APP_MODE", mode.name()).apply();
    }


    /**
     * Always writes the detected flag. Coordinates are written as floats only when a location is
     * given, and the time zone ID only together with a location, so a null location leaves earlier
     * values in place.
     */
    public static void saveSelectedLocation(boolean detected,
                                            Location location,
                                            TimeZone timeZone,
                                            Context context) {
        SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(context).edit();
        edit.putBoolean("USE_DETECTED_LOCATION", detected);

        if (location != null) {
            edit.putFloat("SELECTED_LOCATION_LAT", (float) location.getLatitude())
                    .putFloat("SELECTED_LOCATION_LON", (float) location.getLongitude());

            if (timeZone != null) {
                edit.putString("SELECTED_LOCATION_TIMEZONE", timeZone.getID());
            }
        }

        // apply writes asynchronously, so the values may not yet be on disk when this method
        // returns.
        edit.apply();
    }

    public static boolean isUseDetectedLocation(Context context) {
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getBoolean("USE_DETECTED_LOCATION", true);
        }

    /**
     * The controls that switch back to the detected location are hidden while it is in use.
     */
    public static boolean shouldHideLocationControls(Context context) {
        // Hidden exactly when the detected location is in use, which includes the default before
        // any save.
        return isUseDetectedLocation(context);
    }
}
