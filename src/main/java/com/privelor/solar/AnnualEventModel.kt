/*
 * Builds one year's solar events for a location and answers queries over them. The constructor
 * runs AnnualEventCalculator once, sorts its events by date and logs them. The event properties
 * then filter that list by type and by the year of the constructor's date. The solstices feed the
 * latitude-dependent maximum-elevation properties, and the first and last day properties feed
 * totalDaysOfD.
 */
package com.privelor.solar

import com.privelor.util.DateUtils

import java.io.Serializable
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.slf4j.LoggerFactory

/**
 * This class is a container for annual solar and calendar events, search functions and some
 * derived metrics.
 *
 */
class AnnualEventModel(val coordinates: Coordinates, val date: Date) : Serializable {

      private val log = LoggerFactory.getLogger(AnnualEventModel::class.java)

      val dayOfTheYear = date.dayOfTheYear()

      /**
       * Sorting by date is what lets nearestEventsFor treat firstOrNull and lastOrNull as the next
       * and previous events.
       */
      val events = AnnualEventCalculator(coordinates, date).events.sortedBy { it.date }

      init {
            log.debug("annual events {}", events)
      }

      fun nearestEventsFor(date: Date): SolarEventLocation {
            // An event dated exactly at the query date counts as last, not next; either side is
            // null when the date lies beyond the ends of the list.
            val next = events.firstOrNull { it.date > date }
            val last = events.lastOrNull { it.date <= date }

            return SolarEventLocation(date, last, next)
      }

      val northwardEquinox: SolarEvent
            get() {
                  // first throws NoSuchElementException when no such equinox falls in the
                  // constructor's year, and the same holds for the three other getters.
                  return events.first {
                        it is SolarEvent.CelestialEvent.NorthwardEquinox &&
                        it.date.currentYear() == date.currentYear()
                  }
            }

      val southwardEquinox: SolarEvent
            get() {
                  return events.first {
                        it is SolarEvent.CelestialEvent.SouthwardEquinox &&
                        it.date.currentYear() == date.currentYear()
                  }
            }

      val northernSolstice: SolarEvent.CelestialEvent.NorthernSolstice
            get() {
                  return events.first {
                        it is SolarEvent.CelestialEvent.NorthernSolstice &&
                        it.date.currentYear() == date.currentYear()
                  } as SolarEvent.CelestialEvent.NorthernSolstice
            }

      val southernSolstice: SolarEvent.CelestialEvent.SouthernSolstice
            get() {
                  return events.first {
                        it is SolarEvent.CelestialEvent.SouthernSolstice &&
                        it.date.currentYear() == date.currentYear()
                  } as SolarEvent.CelestialEvent.SouthernSolstice
            }

      /**
       * Unlike the equinox and solstice getters this never throws: without a FirstDayOfD in the
       * year it returns date.firstDayOfTheYear().
       */
      val firstDayOfD: Date
            get() =
                  events
                          .firstOrNull { it is SolarEvent.FirstDayOfD && it.date.currentYear() == date.currentYear() }
                          ?.date
                          ?: date.firstDayOfTheYear()

      val lastDayOfD: Date
            get() =
                  events
                          .firstOrNull { it is SolarEvent.LastDayOfD && it.date.currentYear() == date.currentYear() }
                          ?.date
                          ?: date.lastDayOfTheYear()

      /**
       * Only a strictly positive latitude picks the northern solstice, so a latitude of 0 uses the
       * southern one.
       */
      val dateOfMaxElevationAngle: Date
            get() =
                  if (coordinates.latitude > 0)
                        northernSolstice.date
                  else
                        southernSolstice.date


      val maxElevationAngle: Double
            get() =
                  if (coordinates.latitude > 0)
                        northernSolstice.angle
                  else
                        southernSolstice.angle


      val totalDaysOfD: Int
            get() =
                  when {
                        // When firstDayOfD is not before lastDayOfD, the span wraps over the year
                        // end and is summed in two pieces plus a day. With differences of 58 and
                        // 60 this gives 58 + 1 + 60, and the trailing + 1 makes 120.
                        firstDayOfD < lastDayOfD -> DateUtils.daysBetweenNotAbsolute(firstDayOfD, lastDayOfD)
                        else -> DateUtils.daysBetweenNotAbsolute(date.firstDayOfTheYear(), lastDayOfD) + 1 +
                                DateUtils.daysBetweenNotAbsolute(firstDayOfD, date.lastDayOfTheYear())
                  } + 1

      val year: Int
            get() = date.currentYear()
}

fun Date.currentYear(): Int {
      // The year is read in the JVM default time zone, so an instant near New Year can give a
      // different year in another zone.
      val calendar = Calendar.getInstance(Locale.ENGLISH)
      calendar.time = this
      return calendar.get(Calendar.YEAR)
}

fun Date.dayOfTheYear(): Int {
      val calendar = Calendar.getInstance(Locale.ENGLISH)
      calendar.time = this
      return calendar.get(Calendar.DAY_OF_YEAR)
}

fun Date.addDays(days: Int): Date {
      val calendar = Calendar.getInstance(Locale.ENGLISH)
      calendar.time = this
      calendar.add(Calendar.DAY_OF_YEAR, days)
      return calendar.time
}

fun Date.month(): Int {
      val calendar = Calendar.getInstance(Locale.ENGLISH)
      calendar.time = this
      return calendar.get(Calendar.MONTH)
}

fun Date.firstDayOfTheYear(): Date {
      val calendar = Calendar.getInstance(Locale.ENGLISH)
      calendar.time = this
      calendar.set(Calendar.DAY_OF_YEAR, 1)
      calendar.set(Calendar.MONTH, 0)
      return calendar.time
}

fun Date.lastDayOfTheYear(): Date {
      val calendar = Calendar.getInstance(Locale.ENGLISH)
      // Adds one year to the result of firstDayOfTheYear and then steps back one day.
      calendar.time = this.firstDayOfTheYear()
      calendar.add(Calendar.YEAR, 1)
      return calendar.time.addDays(-1)
}
