package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.privelor.dminder.home.ConditionTimePeriod;

import app.solar.SolarConditions;

/**
 * Preference and conditions helpers used by the dashboard.
 */
public final class PrefsUtils {

    /**
     * The app's default preferences.
     */
    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The window check takes precedence over daytime; conditions without sunrise or sunset count
     * as night.
     */
    public static ConditionTimePeriod getTimePeriod(SolarConditions conditions) {
        if (conditions.isInWindow()) {
            return ConditionTimePeriod.InsideWindow;
        }
        if (conditions.sunrise != null && conditions.sunset != null && conditions.isDaytime()) {
            return ConditionTimePeriod.OutsideWindow;
        }
        return ConditionTimePeriod.Night;
    }
}
