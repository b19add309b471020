/*
 * Checks AnnualEvents for a northern mid-latitude and for a place near the equator. Each instance
 * is built at longitude 10 from a fixed reference day, with the default zone set to UTC. only()
 * keeps the events of one type that fall inside the calendar year day() builds and asserts there
 * is exactly one. near() compares dates in whole days. The mid-latitude case checks the four
 * derived events, the 30 degree start and end, and the day count. The equator case checks that no
 * start or end exists and that the full year counts.
 */
package app.solar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class AnnualEventsTest {

  private TimeZone zone;

  @Before
  public void utc() {
    // Saved before switching, so restore() can put back whatever default the JVM had.
    zone = TimeZone.getDefault();
    // UTC makes day() produce UTC midnights, matching the assertEquals comparisons against the
    // calculator's dates.
    TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
  }

  @After
  public void restore() {
    TimeZone.setDefault(zone);
  }

  private static Date day(int month, int dayOfMonth) {
    Calendar c = Calendar.getInstance();
    // clear() zeroes the time fields. Without it, the current time of day would leak into every
    // date, and the exact equality checks on start and end dates would fail.
    c.clear();
    c.set(2023, month, dayOfMonth);
    return c.getTime();
  }

  private static AnnualEvents eventsAt(double latitude) {
    Coordinates.CoordinatesBuilder builder = new Coordinates.CoordinatesBuilder();
    builder.latitude = latitude;
    builder.longitude = 10;
    return new AnnualEvents(new Coordinates(builder), day(Calendar.JUNE, 1));
  }

  /** The one event of the type in 2023. */
  private static SolarEvent only(AnnualEvents events, Class<?> type) {
    List<SolarEvent> found = new ArrayList<>();
    for (SolarEvent e : events.getEvents()) {
      // Both bounds are inclusive at midnight, so an event later on the last day of the year falls
      // outside the filter.
      if (type.isInstance(e) && e.date.compareTo(day(Calendar.JANUARY, 1)) >= 0 && e.date.compareTo(day(Calendar.DECEMBER, 31)) <= 0) {
        found.add(e);
      }
    }
    // The class's simple name is the failure message, so a count mismatch names the event type.
    assertEquals(type.getSimpleName(), 1, found.size());
    return found.get(0);
  }

  private static void near(Date expected, SolarEvent event, int days) {
    // Integer division truncates, so a gap of 1.9 days counts as 1.
    long off = Math.abs(event.date.getTime() - expected.getTime()) / 86400000L;
    assertTrue(event.getClass().getSimpleName() + " on " + event.date + ", expected " + expected, off <= days);
  }

  @Test
  public void midLatitudeNorth() {
    AnnualEvents events = eventsAt(45);
    near(day(Calendar.MARCH, 20), only(events, SolarEvent.DerivedEvent.DerivedTimeEvent.class), 1);
    near(day(Calendar.JUNE, 21), only(events, SolarEvent.DerivedEvent.DerivedElevationEvent.class), 2);
    near(day(Calendar.SEPTEMBER, 23), only(events, SolarEvent.DerivedEvent.DerivedNoonEvent.class), 2);
    near(day(Calendar.DECEMBER, 21), only(events, SolarEvent.DerivedEvent.DerivedAngleEvent.class), 2);
    // noon sun at 30 degrees or more (declination -15 degrees) from about Feb 9 to Nov 2
    SolarEvent.ElevationEvent first = (SolarEvent.ElevationEvent) only(events, SolarEvent.ElevationEvent.class);
    near(day(Calendar.FEBRUARY, 9), first, 3);
    assertEquals(30, first.elevation, 1);
    near(day(Calendar.NOVEMBER, 2), only(events, SolarEvent.TimeEvent.class), 3);
    // The season's start date is the first 30 degree event's date.
    assertEquals(first.date, events.getStartDate());
    // Both bounds are exclusive.
    assertTrue(events.getDayCount() > 250 && events.getDayCount() < 280);
    // the summer solstice is the northern one; its noon sun is 90 - 45 + 23.4
    assertEquals(68.4, events.findStartEvent().elevation, 0.5);
    // The start event is trending and the end event is not.
    assertTrue(AnnualEventsKt.isTrending(events.findStartEvent()));
    assertFalse(AnnualEventsKt.isTrending(events.findEndEvent()));
  }

  @Test
  public void nearTheEquatorTheWholeYearIsD() {
    AnnualEvents events = eventsAt(3);
    for (SolarEvent e : events.getEvents()) {
      assertFalse(e instanceof SolarEvent.ElevationEvent || e instanceof SolarEvent.TimeEvent);
    }
    // no first or last day: the whole year counts, so the summary hides the D rows (365 or more)
    assertEquals(day(Calendar.JANUARY, 1), events.getStartDate());
    assertEquals(day(Calendar.DECEMBER, 31), events.getEndDate());
    // That year has no leap day, so the full year comes to 365.
    assertEquals(365, events.getDayCount());
    near(day(Calendar.MARCH, 20), only(events, SolarEvent.DerivedEvent.DerivedTimeEvent.class), 1);
  }
}
