/*
 * Pairs a date with a last and a next event, either of which may be null, and reports the day
 * distance to each through DateUtils.
 */
package com.privelor.solar

import com.privelor.util.DateUtils

import java.util.Date

data class SolarEventLocation(val date: Date, val last: SolarEvent?, val next: SolarEvent?) {

    val daysSince: Int
        get() {
            // A missing event gives Integer.MAX_VALUE, so that side compares as the farthest.
            return if (last != null)
                DateUtils.daysBetween(last.date, date)
            else
                Integer.MAX_VALUE
        }

    val daysTo: Int
        get() {
            return if (next != null)
                DateUtils.daysBetween(date, next.date)
            else
                Integer.MAX_VALUE
        }
}
