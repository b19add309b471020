/*
 * Keeps app-wide settings in the default SharedPreferences: the application mode, the time of the
 * last successful mode check, a marker for a significant location change, and a manually chosen
 * location with its timezone. Every method is static and uses the Context only to reach those
 * preferences. Writes go through apply, so they reach disk asynchronously but later reads in the
 * same process already see them.
 */
package com.privelor.dminder.application;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import com.privelor.dminder.R;
import com.privelor.dminder.billing.BillingUtils;

import java.util.Date;
import java.util.TimeZone;

public class ApplicationSettings {

    public static void setApplicationMode(ApplicationMode appMode, Context context) {
        // The mode is stored by enum name, so renaming a constant leaves old stored values
        // unreadable, and getApplicationMode then resets them to Free.
        getPreferences(context).edit().putString("APP_MODE", appMode.name()).apply();
    }

    /**
     * A root user or the config_force_premium_mode resource forces Premium, and Premium is also
     * written back on every such call. It therefore stays stored even if the forcing condition
     * later stops holding.
     */
    public static ApplicationMode getApplicationMode(final Context ctx) {
        String mode;

        if (BillingUtils.isRootUser(ctx) || ctx.getResources().getBoolean(R.bool.config_force_premium_mode)) {
                mode = ApplicationMode.Premium.name();
                setApplicationMode(ApplicationMode.Premium, ctx);
        } else {
            mode = getPreferences(ctx).getString("APP_MODE", ApplicationMode.Free.name());
        }

        // A stored name that matches no constant makes valueOf throw; the stored value is then
        // replaced with Free.
        try {
            return ApplicationMode.valueOf(mode);
        } catch (IllegalArgumentException e) {
            //error with preferences
            setApplicationMode(ApplicationMode.Free, ctx);
            return ApplicationMode.Free;
        }

    }

    private static SharedPreferences getPreferences(Context ctx) {
        return PreferenceManager.getDefaultSharedPreferences(ctx);
    }

    /**
     * After removal, getLastAppModeCheckTime returns null, as if no check had ever succeeded.
     */
    public static void clearLastSuccessAppModeCheckTime(Context ctx) {
        getPreferences(ctx).edit().remove("APP_MODE_LAST_SUCCESS_CHECK_v2").apply();
    }

    public static void setLastSuccessAppModeCheckTime(Date updateTime, Context ctx) {
        getPreferences(ctx).edit().putLong("APP_MODE_LAST_SUCCESS_CHECK_v2", updateTime.getTime()).apply();
    }

    /**
     * @return null if app not checked once yet
     */
    public static Date getLastAppModeCheckTime(Context ctx) {
        long time = getPreferences(ctx).getLong("APP_MODE_LAST_SUCCESS_CHECK_v2", -1);
        // -1 marks "never checked"; any non-positive stored value, including epoch zero, also
        // yields null.
        if (time > 0 ) {
            return new Date(time);
        }
        return null;
    }

    public static void markSignificantLocationUpdate(Context ctx) {
        // Only the key's presence matters to isSignificantLocationUpdateHappened; the stored
        // timestamp is not read by it.
        getPreferences(ctx).edit().putLong("SIGNIFICANT_LOCATION_CHANGE", new Date().getTime()).apply();
    }

    public static boolean isSignificantLocationUpdateHappened(Context ctx) {
        return getPreferences(ctx).contains("SIGNIFICANT_LOCATION_CHANGE");
    }

    public static void clearSignificantLocationUpdateHappen(Context ctx) {
        getPreferences(ctx).edit().remove("SIGNIFICANT_LOCATION_CHANGE").apply();
    }

    public static boolean shouldUseDetectedLocation(Context ctx) {
        // Defaults to true, so the detected location is used until false is stored.
        return getPreferences(ctx).getBoolean("USE_DETECTED_LOCATION", true);
    }

    /**
     * The flag is always written. Coordinates are written only for a non-null location, so passing
     * null keeps earlier coordinates. A timezone is stored only together with a location, and a
     * null timezone keeps the previous one.
     */
    public static void setUseDetectedLocation(final boolean useDetected, Location selectedLocation, TimeZone selectedTimezone, Context ctx) {
        final SharedPreferences.Editor editor = getPreferences(ctx).edit();
        editor.putBoolean("USE_DETECTED_LOCATION", useDetected);
        if (selectedLocation != null) {
            // Narrowing to float loses precision: near latitude 50 the float step is 2^-18
            // degrees, about 0.4 m.
            editor.putFloat("SELECTED_LOCATION_LAT", (float) selectedLocation.getLatitude());
            editor.putFloat("SELECTED_LOCATION_LON", (float) selectedLocation.getLongitude());
            if (selectedTimezone != null) {
                editor.putString("SELECTED_LOCATION_TIMEZONE", selectedTimezone.getID());
            }
        }
        editor.apply();
    }

    /**
     * Always returns a Location; when nothing was saved it holds -1, -1, which is a real point.
     * Use getSelectedLocationOrNull to tell the cases apart.
     */
    public static Location getSelectedLocation(Context ctx) {
        SharedPreferences preferences = getPreferences(ctx);
        Location selectedLocation = new Location("Map");
        selectedLocation.setLatitude(preferences.getFloat("SELECTED_LOCATION_LAT", -1f));
        selectedLocation.setLongitude(preferences.getFloat("SELECTED_LOCATION_LON", -1f));
        return selectedLocation;
    }

    public static Location getSelectedLocationOrNull(Context ctx) {
        SharedPreferences preferences = getPreferences(ctx);
        // Both keys are required; setUseDetectedLocation writes them together.
        if (preferences.contains("SELECTED_LOCATION_LAT") && preferences.contains("SELECTED_LOCATION_LON")) {
            Location selectedLocation = new Location("Map");
            selectedLocation.setLatitude(preferences.getFloat("SELECTED_LOCATION_LAT", -1f));
            selectedLocation.setLongitude(preferences.getFloat("SELECTED_LOCATION_LON", -1f));
            return selectedLocation;
        } else {
            return null;
        }
    }

    public static TimeZone getSelectedLocationTimezone(Context ctx) {
        SharedPreferences preferences = getPreferences(ctx);
        // Falls back to the device default timezone when none was saved; an unknown ID makes
        // TimeZone.getTimeZone return GMT.
        String tzId = preferences.getString("SELECTED_LOCATION_TIMEZONE", TimeZone.getDefault().getID());
        return TimeZone.getTimeZone(tzId);
    }
}
