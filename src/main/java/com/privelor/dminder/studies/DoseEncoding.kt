/*
 * Turns doses, user profiles and skin types into Gson JSON objects for study requests. Dose.toJSON
 * picks the SupplementDose or SolarSession encoder by runtime type, and any other Dose becomes an
 * empty object. Each encoder tags its record with getSource and formats dates through the nullable
 * Date helpers at the bottom.
 */
package com.privelor.dminder.studies

import com.github.salomonbrys.kotson.jsonObject
import com.google.gson.JsonObject
import com.privelor.dminder.model.Dose
import com.privelor.dminder.model.SupplementDose
import com.privelor.solar.SolarSession
import com.privelor.solar.timer.SkinType
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

fun Dose.getSource(): String {
    return when (type) {
        Dose.DoseType.Supplements ->  "Supplement"
        Dose.DoseType.SUN -> "Sun Exposure"
        else -> "Unknown"
    }
}

fun Dose.toJSON() : JsonObject {
    // The smart cast in each branch makes the call resolve to the more specific extension, so it
    // does not recurse into this one.
    return when (this) {
        is SupplementDose -> this.toJSON()
        is SolarSession -> this.toJSON()
        else -> JsonObject()
    }
}

/**
 * takenOn is written as a date only, yyyy/MM/dd, with no time of day.
 */
fun SupplementDose.toJSON() = jsonObject(
        "source" to this.getSource(),
        "amount" to amount.value,
        "takenOn" to this.takenOn.dateString()
)

/**
 * uvi is null when the site has no UV sample; the site values are read at the moment toJSON runs.
 */
fun SolarSession.toJSON() = jsonObject(
        "source" to this.getSource(),
        "started" to this.start.timeString(),
        "ended" to this.end.timeString(),
        "amount" to this.totalUnits.value,
        "exposedSkin" to this.percentageOfSkinExposed,
        "overcast" to this.site.currentOvercastLevel,
        "ozone" to this.site.currentOzone,
        "latitude" to this.site.latitude,
        "longitude" to this.site.longitude,
        "altitude" to this.site.altitude,
        "uvi" to this.site.currentUVIndexSample?.value
)

/**
 * Weight and height are sent as stored, under fixed unit labels; nothing is converted here.
 */
fun UserInfo.toJSON() = jsonObject(
        "weight" to weight,
        "weightUnit" to "pounds",
        "height" to height,
        "heightUnit" to "inches",
        "skinType" to skinType.toJSON()
)

fun SkinType.toJSON() : String = when (this) {
    SkinType.SkinI ->  "I"
    SkinType.SkinII ->  "II"
    SkinType.SkinIII ->  "III"
    SkinType.SkinIV ->  "IV"
    SkinType.SkinV ->  "V"
    SkinType.SkinVI ->  "VI"
    SkinType.Unknown ->  "Unknown"
}

/**
 * A new formatter per call means no SimpleDateFormat instance is shared, Locale.US fixes the
 * digits, and a null date gives an empty string.
 */
fun Date?.dateString(): String {
    if (this == null) return ""
    val dateFormat = SimpleDateFormat("yyyy/MM/dd", Locale.US)
    return dateFormat.format(this)
}

fun Date?.timeString(): String {
    if (this == null) return ""
    // Z appends the default time zone's offset, for example -0500.
    val dateFormat = SimpleDateFormat("yyyy/MM/dd HH:mm Z", Locale.US)
    return dateFormat.format(this)
}
