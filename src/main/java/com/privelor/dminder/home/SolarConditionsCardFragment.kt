/*
 * Formats the time between two dates as localized text in the coarsest fitting unit. That is
 * seconds under a minute, minutes under an hour, hours plus leftover minutes under a day, and
 * whole days otherwise. The Long extensions supply the second-based constants and truncating
 * conversions it relies on.
 */
package com.privelor.dminder.home

import android.content.Context

import com.privelor.dminder.R

import java.util.Date

val Long.Companion.secondsPerMinute get() = 60L
val Long.Companion.minutesPerHour get() = 60L
val Long.Companion.secondsPerHour get() = secondsPerMinute * minutesPerHour
val Long.Companion.secondsPerDay get() = secondsPerHour * 24

fun Long.minutes() = (this / Long.secondsPerMinute).toInt()
fun Long.hours() = (this / Long.secondsPerHour).toInt()
fun Long.days() = (this / Long.secondsPerDay).toInt()

fun Date.durationTo(end: Date, context: Context): String {
    // Integer division truncates milliseconds. If end precedes this, the value is negative and
    // lands in the seconds branch.
    val secondsDuration = (end.time - this.time) / 1000

    return when {
        secondsDuration < Long.secondsPerMinute -> {
            context.getString(R.string.duration_seconds, secondsDuration.toInt())
        }
        secondsDuration < Long.secondsPerHour -> {
            context.getString(R.string.duration_minutes, secondsDuration.minutes())
        }
        secondsDuration < Long.secondsPerDay -> {
            val hours = secondsDuration.hours()
            // For 5,400 seconds, hours is 1 and minutes is 90 − 60 = 30.
            context.getString(R.string.duration_hours, hours, secondsDuration.minutes() - (hours * 60))
        }
        else -> {
            context.getString(R.string.duration_days, secondsDuration.days())
        }
    }
}
