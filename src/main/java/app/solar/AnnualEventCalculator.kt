package app.solar

import app.dates.startOfYear
import com.privelor.solar.SolarPositionCalculator
import com.privelor.util.DateBuilder
import java.util.Date

/**
 * Finds the solar events of the year of the date, and of the years either side so that the
 * events nearest a date are found across the turn of the year, day by day from the sun's position
 * at the place (SolarCalculator):
 * - equinoxes where the declination changes sign (DerivedTimeEvent northward, DerivedNoonEvent
 *   southward), solstices where it peaks (DerivedElevationEvent northern, DerivedAngleEvent
 *   southern, with the noon elevation of that day);
 * - the first day the noon sun is high enough for vitamin D (ElevationEvent, with that day's noon
 *   elevation) and the last such day (TimeEvent), by the angle of the D window. Where the noon sun
 *   stays on one side of that angle all year there are none.
 * Event dates are the midnight that starts their day.
 */
class AnnualEventCalculator(val coordinates: Coordinates, val date: Date) {

    val events: List<SolarEvent>

    init {
        val builder = GeneralGeoLocation.GeneralGeoLocationBuilder()
        builder.latitude = coordinates.latitude
        builder.longitude = coordinates.longitude
        val location = GeneralGeoLocation(builder)
        val calculator = SolarCalculator()

        val days = ArrayList<Date>()
        val conditions = ArrayList<SolarConditions>()
        val days0 = DateBuilder().start(date.startOfYear()).midnight().addYears(-1).build()
        val end = DateBuilder().start(days0).addYears(3).build()
        var day = days0
        while (day < end) {
            days.add(day)
            conditions.add(calculator.calculate(day, location))
            day = DateBuilder().start(day).tomorrow().build()
        }

        val threshold = SolarPositionCalculator.MINIMUM_ANGLE_FOR_D.toDouble()
        val found = ArrayList<SolarEvent>()
        for (i in 1 until days.size - 1) {
            val before = conditions[i - 1]
            val today = conditions[i]
            val after = conditions[i + 1]
            if (before.declination < 0 && today.declination >= 0) {
                found.add(SolarEvent.DerivedEvent.DerivedTimeEvent(coordinates, days[i]))
            }
            if (before.declination >= 0 && today.declination < 0) {
                found.add(SolarEvent.DerivedEvent.DerivedNoonEvent(coordinates, days[i]))
            }
            if (today.declination > before.declination && today.declination >= after.declination) {
                found.add(SolarEvent.DerivedEvent.DerivedElevationEvent(coordinates, days[i], today.maxElevationAngle))
            }
            if (today.declination < before.declination && today.declination <= after.declination) {
                found.add(SolarEvent.DerivedEvent.DerivedAngleEvent(coordinates, days[i], today.maxElevationAngle))
            }
            if (before.maxElevationAngle < threshold && today.maxElevationAngle >= threshold) {
                found.add(SolarEvent.ElevationEvent(coordinates, days[i], today.maxElevationAngle))
            }
            if (today.maxElevationAngle >= threshold && after.maxElevationAngle < threshold) {
                found.add(SolarEvent.TimeEvent(coordinates, days[i]))
            }
        }
        events = found
    }
}
