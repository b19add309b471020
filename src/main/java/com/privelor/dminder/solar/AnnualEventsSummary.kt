/*
 * Gives each solar event a localized display name through the supplied Context. Both solstices
 * share one label and both equinoxes share another. The when has no else branch, so every event
 * subtype needs its own case.
 */
package com.privelor.dminder.solar

import android.content.Context
import com.privelor.dminder.R
import com.privelor.solar.SolarEvent

fun SolarEvent.name(context: Context) : String {
    return when (this) {
        is SolarEvent.FirstDayOfD -> context.getString(R.string.firstDayOfDEvent)
        is SolarEvent.LastDayOfD -> context.getString(R.string.lastDayOfDEvent)
        is SolarEvent.CelestialEvent.SouthernSolstice,
        is SolarEvent.CelestialEvent.NorthernSolstice ->
            context.getString(R.string.solstice)
        is SolarEvent.CelestialEvent.NorthwardEquinox,
        is SolarEvent.CelestialEvent.SouthwardEquinox ->
            context.getString(R.string.equinox)
    }
}
