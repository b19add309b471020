package app.solar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

import java.util.Date;
import java.util.TimeZone;

/** calculateInZone against the NOAA solar position for two places and dates (times in UTC). */
public class SolarCalculatorTest {

    private final TimeZone savedZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(savedZone);
    }

    private static SolarConditions at(String zone, long utcMillis, double lat, double lon) {
        return at(zone, zone, utcMillis, lat, lon);
    }

    /** The place's zone passed to the calculator, the device on its own zone. */
    private static SolarConditions at(String deviceZone, String zone, long utcMillis, double lat, double lon) {
        TimeZone timeZone = TimeZone.getTimeZone(zone);
        TimeZone.setDefault(TimeZone.getTimeZone(deviceZone));
        GeneralGeoLocation.GeneralGeoLocationBuilder place = new GeneralGeoLocation.GeneralGeoLocationBuilder();
        place.latitude = lat;
        place.longitude = lon;
        return new SolarCalculator().calculateInZone(new Date(utcMillis), timeZone, new GeneralGeoLocation(place));
    }

    private static void assertMinutes(long expectedUtcMillis, Date actual, int toleranceMinutes) {
        assertEquals(expectedUtcMillis / 60000.0, actual.getTime() / 60000.0, toleranceMinutes);
    }

    @Test
    public void turinOnTheJuneSolstice() {
        // 2025-06-21 11:00 UTC, 45.07 N 7.69 E: NOAA elevation 67.46, declination 23.44,
        // noon 11:31, sunrise 03:42, sunset 19:19 UTC (NOAA counts refraction: a few minutes wider)
        SolarConditions c = at("Europe/Rome", 1750503600000L, 45.07, 7.69);
        assertEquals(67.46, c.elevationAngle, 1);
        assertEquals(23.44, c.declination, 0.3);
        assertEquals(68.37, c.maxElevationAngle, 0.5);
        assertMinutes(1750505460000L, c.solarNoon, 3);
        assertMinutes(1750477320000L, c.sunrise, 10);
        assertMinutes(1750533540000L, c.sunset, 10);
        // the sun stands above 30 degrees for 4 h 41 min either side of noon
        assertNotNull(c.windowTimes);
        assertMinutes(c.solarNoon.getTime() - 281 * 60000L, c.getWindowStart(), 2);
        assertMinutes(c.solarNoon.getTime() + 281 * 60000L, c.getWindowEnd(), 2);
    }

    @Test
    public void sydneyOnTheDecemberSolsticeAndOsloWithoutAWindow() {
        // 2025-12-21 02:00 UTC, 33.87 S 151.21 E: NOAA elevation 79.46, noon 01:53 UTC
        SolarConditions sydney = at("Australia/Sydney", 1766282400000L, -33.87, 151.21);
        assertEquals(79.46, sydney.elevationAngle, 1);
        assertEquals(-23.44, sydney.declination, 0.3);
        assertMinutes(1766281980000L, sydney.solarNoon, 3);
        assertNotNull(sydney.windowTimes);

        // 2025-12-21 11:00 UTC, 59.91 N 10.75 E: NOAA elevation 6.59; the noon sun stays under 30 degrees
        SolarConditions oslo = at("Europe/Oslo", 1766314800000L, 59.91, 10.75);
        assertEquals(6.59, oslo.elevationAngle, 1);
        assertEquals(6.65, oslo.maxElevationAngle, 0.5);
        assertNull(oslo.windowTimes);
    }

    @Test
    public void polarDayAndPolarNight() {
        // 78.22 N 15.65 E: on 2025-06-21 the sun never sets, on 2025-12-21 it never rises
        SolarConditions june = at("Arctic/Longyearbyen", 1750503600000L, 78.22, 15.65);
        assertEquals(24 * 60, (june.sunset.getTime() - june.sunrise.getTime()) / 60000.0, 1);
        assertTrue(june.isDaytime());
        SolarConditions december = at("Arctic/Longyearbyen", 1766314800000L, 78.22, 15.65);
        assertMinutes(december.solarNoon.getTime(), december.sunrise, 2);
        assertMinutes(december.solarNoon.getTime(), december.sunset, 2);
        assertFalse(december.isDaytime());
    }

    @Test
    public void aPlaceInAnotherZoneGetsItsOwnSun() {
        // device on Phoenix time, Brisbane (27.47 S 153.03 E) picked at 2025-02-10 07:30 there, 00:30
        // on the 11th in Brisbane: NOAA elevation -47.84, noon 02:02 UTC, 30 degrees 4 h 13 min before
        SolarConditions brisbane = at("America/Phoenix", "Australia/Brisbane", 1739197800000L, -27.47, 153.03);
        assertEquals(-47.84, brisbane.elevationAngle, 1);
        assertMinutes(1739239326000L, brisbane.solarNoon, 3);
        assertMinutes(1739239326000L - 253 * 60000L, brisbane.getWindowStart(), 3);

        // device on UTC, Sydney at 2025-12-21 02:00 UTC: NOAA elevation 79.46, noon 01:53 UTC
        SolarConditions sydney = at("UTC", "Australia/Sydney", 1766282400000L, -33.87, 151.21);
        assertEquals(79.46, sydney.elevationAngle, 1);
        assertMinutes(1766281980000L, sydney.solarNoon, 3);
    }
}
