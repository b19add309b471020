package app.solar

import androidx.navigation.i_2
import app.calendar.diffInDays
import app.dates.calendarYear
import app.dates.endOfYear
import app.dates.startOfYear
import java.io.Serializable
import java.util.Calendar
import java.util.Date
import java.util.Locale
import wa.c_2

class AnnualEvents(val coordinates: Coordinates, val date: Date) : Serializable {
    val events: List<SolarEvent>
    val dayOfYear: Int

    init {
        val log = c_2.b(AnnualEvents::class.java)
        val cal = Calendar.getInstance(Locale.ENGLISH)
        cal.time = date
        dayOfYear = cal.get(Calendar.DAY_OF_YEAR)
        val eventsResult = i_2(coordinates, date)
        val events1 = eventsResult.m.sortedWith(EventComparator())
        events = events1
        log.o("annual events {0}", events)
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
