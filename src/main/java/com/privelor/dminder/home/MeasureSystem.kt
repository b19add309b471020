/*
 * Reads and writes the user's unit choice as one boolean preference, where true means Imperial and
 * false means Metric.
 */
package com.privelor.dminder.home

import android.content.Context
import androidx.preference.PreferenceManager
import kotlin.jvm.JvmStatic

enum class MeasureSystem {
    Metric,
    Imperial;

    companion object {

        /**
         * Callable as a static method from Java; a missing preference reads as Metric.
         */
        @JvmStatic
        fun currentMeasure(context: Context): MeasureSystem {
            val preference = PreferenceManager.getDefaultSharedPreferences(context)
            val isImperial = preference.getBoolean("measure_system", false)
            return if (isImperial) {
                Imperial
            } else {
                Metric
            }
        }

        /**
         * Writes asynchronously with apply; any value other than Imperial stores false.
         */
        fun changeCurrentMeasure(to: MeasureSystem, context: Context) {
            PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("measure_system", to.equals(Imperial))
                .apply()
        }
    }
}
