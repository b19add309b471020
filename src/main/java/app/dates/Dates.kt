package app.dates

import com.privelor.util.DateBuilder
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * The calendar year of the date, in the JVM default time zone.
 */
fun Date.calendarYear(): Int {
    val calendar = Calendar.getInstance(Locale.ENGLISH)
    calendar.time = this
    return calendar.get(Calendar.YEAR)
}

/**
 * January 1 of the date's year; the time of day is kept.
 */
fun Date.startOfYear(): Date = DateBuilder().start(this).month(0).day(1).build()

/**
 * December 31 of the date's year; the time of day is kept.
 */
fun Date.endOfYear(): Date = DateBuilder().start(this).month(11).day(31).build()
