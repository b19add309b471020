/*
 * Two unit systems, with the user's choice read from the app's default shared preferences file.
 * fromContext just delegates to the Companion, and a missing preference yields Metric.
 */
package com.privelor.dminder.home;

import android.content.Context;
import android.content.SharedPreferences;

public enum MeasurementSystem {
    Metric, Imperial;

    public static final Companion COMPANION = new Companion();

    public static final MeasurementSystem fromContext(Context context) {
        return COMPANION.fromPreferences(context);
    }

    public static final class Companion {
        private Companion() {
        }

        public final MeasurementSystem fromPreferences(final Context context) {
            // packageName plus "_preferences" with mode 0 (private) names the same file that the
            // default shared preferences use.
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", 0);
            // "measure_system" is set when the user prefers imperial units
            return prefs.getBoolean("measure_system", false) ? MeasurementSystem.Imperial : MeasurementSystem.Metric;
        }
    }
}
