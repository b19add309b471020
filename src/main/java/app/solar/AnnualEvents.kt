package app.solar

import app.calendar.diffInDays
import app.dates.calendarYear
import app.dates.endOfYear
import app.dates.startOfYear
import java.io.Serializable
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.slf4j.LoggerFactory

class AnnualEvents(val coordinates: Coordinates, val date: Date) : Serializable {
    val events: List<SolarEvent>
    val dayOfYear: Int

    init {
        val log = LoggerFactory.getLogger(AnnualEvents::class.java)
        val cal = Calendar.getInstance(Locale.ENGLISH)
        cal.time = date
        dayOfYear = cal.get(Calendar.DAY_OF_YEAR)
        val eventsResult = AnnualEventCalculator(coordinates, date)
        val events1 = eventsResult.events.sortedWith(EventComparator())
        events = events1
        log.debug("annual events {}", events)
    }

    fun getStartDate(): Date {
        return events.firstOrNull {
            it is SolarEvent.ElevationEvent && it.date.calendarYear() == date.calendarYear()
        }?.date ?: date.startOfYear()
    }

    fun getEndDate(): Date {
        return events.firstOrNull {
            it is SolarEvent.TimeEvent && it.date.calendarYear() == date.calendarYear()
        }?.date ?: date.endOfYear()
    }

    fun findStartEvent(): SolarEvent.DerivedEvent.DerivedElevationEvent {
        return events.first {
            it is SolarEvent.DerivedEvent.DerivedElevationEvent && it.date.calendarYear() == date.calendarYear()
        } as SolarEvent.DerivedEvent.DerivedElevationEvent
    }

    fun findEndEvent(): SolarEvent.DerivedEvent.DerivedAngleEvent {
         return events.first {
            it is SolarEvent.DerivedEvent.DerivedAngleEvent && it.date.calendarYear() == date.calendarYear()
        } as SolarEvent.DerivedEvent.DerivedAngleEvent
    }

    // Days from the start to the end date; when the range wraps past the end of the year,
    // both parts of the year are counted.
    val dayCount: Int get() = if (getStartDate() < getEndDate()) getStartDate().diffInDays(getEndDate()) + 1
    else
        date.startOfYear().diffInDays(getEndDate()) + 1 +
                getStartDate().diffInDays(date.endOfYear()) + 1

    fun getRangeAt(date: Date): SolarEventLocation {
        val next = events.firstOrNull { it.date > date }
        val last = events.lastOrNull { it.date <= date }
        return SolarEventLocation(date, last, next)
    }

    class EventComparator : Comparator<SolarEvent> {
        override fun compare(o1: SolarEvent, o2: SolarEvent): Int {
            return o1.date.compareTo(o2.date)
        }
    }
}

/**
 * The app's part of parsing.ParseUtils.isTrending (that file is a library piece kept out of the
 * build): true for the summer solstice of the place, i.e. the northern solstice
 * (DerivedElevationEvent) north of the equator and the southern one (DerivedAngleEvent) south of
 * it. Latitude 0 and all other events give false.
 */
fun SolarEvent.isTrending(): Boolean {
    return if (this is SolarEvent.DerivedEvent.DerivedElevationEvent) coordinates.latitude > 0.0
    else this is SolarEvent.DerivedEvent.DerivedAngleEvent && coordinates.latitude < 0.0
}
