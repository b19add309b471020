package app.solar;

import com.privelor.util.DateBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import com.privelor.util.DateUtils;
import com.privelor.util.Range;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Computes solar data (solar noon, sunrise, sunset, elevation angle of the sun)
 * for a location at a given time.
 */
public class SolarCalculator {

  public final Logger log = LoggerFactory.getLogger(SolarCalculator.class);

  public final Calendar calendar = Calendar.getInstance(Locale.ENGLISH);

    public GeneralGeoLocation site;

    public Coordinates geoLocation;
    public Date date;
    public double equationOfTime;
    public double localTime;
    public int timeZoneOffset;
    public double timeCorrection;
    public TimeZone timeZone;

  /**
   * Turns fractional hours into a time on the day held in the date field, in the zone held in the
   * timeZone field, so both fields must be set first. Minutes are truncated, not rounded: 6.75
   * gives 6:45 and 6.999 gives 6:59.
   */
  public final Date hoursToDate(double hour) {
      // convert the hour double in to integer hours and minutes
      int hours = (int) hour;
      int minutes = (int) ((hour - hours) * 60);
      DateBuilder calBuilder = new DateBuilder();
      calBuilder.timezone(timeZone);
      calBuilder.start(date);
      calBuilder.hour(hours);
      calBuilder.minutes(minutes);
      return calBuilder.build();
  }


	/**
	 * Computes the solar data for the given time and location in the given time zone.
	 */
	public SolarConditions calculateInZone(Date time, TimeZone timeZone, GeneralGeoLocation geoLocate) {
		// These fields are set first because hoursToDate and the later steps read them. Each call
		// overwrites all instance state, so one instance cannot serve overlapping calls.
		this.timeZone = timeZone;
        calendar.setTimeZone(timeZone);
        calendar.setTime(time);
		date        = time;
		site        = geoLocate;
		Coordinates.CoordinatesBuilder coordinatesBuilder = new Coordinates.CoordinatesBuilder();
		coordinatesBuilder.latitude = geoLocate.latitude;
		coordinatesBuilder.longitude = geoLocate.longitude;
		geoLocation = new Coordinates(coordinatesBuilder);

		//	offset from GMT in whole hours at this instant
        Date dt = calendar.getTime();
        // Whole hours only, truncated toward zero, so +5:30 becomes 5. Daylight saving in effect
        // at this instant is included.
        timeZoneOffset = timeZone.getOffset(dt.getTime()) / (1000 * 60 * 60);
        // Full offset in fractional hours, used by the solar computations below.
        double offsetHours = timeZone.getOffset(dt.getTime()) / (1000.0 * 60 * 60);
		log.debug("time zone hour offset: {}", timeZoneOffset);
		log.debug("computing forecast for: {}", calendar.getTime());

		calendar.setTime(date);
		log.debug("calendar time: {}", calendar.getTime());
		// local time in hours

		localTime = (double) calendar.get(Calendar.HOUR_OF_DAY) + (double) calendar.get(Calendar.MINUTE) * 1 / 60.0;
		log.debug("local time: {}", localTime);
		// One more than the calendar's day of year, so January 1 gives 2.
		int dayCount = calendar.get(Calendar.DAY_OF_YEAR) + 1;

		//  number of days in the year of the date
		Calendar yearStart = Calendar.getInstance(Locale.ENGLISH);
		yearStart.setTimeZone(timeZone);
		yearStart.setTime(date);
		yearStart.set(Calendar.DAY_OF_YEAR, 1);
		Date firstDayOfYear = yearStart.getTime();
		yearStart.add(Calendar.YEAR, 1);
		// 365 or 366, so leap years get a slightly smaller degreesPerDay.
		double daysInYear = DateUtils.daysBetween(firstDayOfYear, yearStart.getTime());
		double degreesPerDay = 360.0 / daysInYear;
		double daysSinceSolstice = dayCount + 10;
		double daysSincePerihelion = dayCount - 2;

		//  calculate sun declination in radians (goes from +23.44 to -23.44 degrees and back)
		double declination = -Math.asin(0.39779 * Math.cos(Math.toRadians(degreesPerDay * daysSinceSolstice + 1.914 * Math.sin(Math.toRadians(degreesPerDay * daysSincePerihelion)))));

		// Days counted from day 80. The equation of time below is in minutes.
		double days = (double) calendar.get(Calendar.DAY_OF_YEAR) + 1 - 80;
		double sunAngle = Math.toRadians(days * 0.9856262);
		double dayVariation = 9.87 * Math.sin(2 * sunAngle) - 7.53 * Math.cos(sunAngle) - 1.5 * Math.sin(sunAngle);
		equationOfTime = dayVariation;
		// Each hour of zone offset is 15 degrees of longitude.
		double longitudeRelativeToTimeZone = 15.0 * offsetHours;
		// Four minutes of clock time per degree of longitude, plus the equation of time, in
		// minutes.
		timeCorrection = 4.0 * (geoLocation.longitude - longitudeRelativeToTimeZone) + equationOfTime;
		// declination in degrees
		double declinationDegrees = Math.toDegrees(declination);
		// Solar noon as a fraction of a day. With longitude 0, equation of time 0 and offset 0
		// this is 720 / 1440 = 0.5, which is 12:00.
		double solarNoon = (720 - (4 * geoLocation.longitude) - equationOfTime + (offsetHours * 60)) / 1440.0;

		// Solar noon is built as midnight of the date plus the fraction above in seconds, 0.5 *
		// 86400 = 43200 s.
		DateBuilder noonBuilder = new DateBuilder();
		noonBuilder.timezone(timeZone);
		noonBuilder.start(date);
		noonBuilder.midnight();
		noonBuilder.addSeconds((int) (solarNoon * 86400));
		Date solarNoonv = noonBuilder.build();

		// hour angle of sunrise and sunset, in hours
		double sunRise = -Math.tan(Math.toRadians(geoLocation.latitude)) * Math.tan(declination);
		// Outside -1..1 (polar day or night) the argument is held at the bound: a 12 h hour angle
		// when the sun never sets, 0 h (sunrise and sunset at solar noon) when it never rises.
		sunRise =   Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, sunRise))));
		sunRise /= 15;
		double latitudeInRadians = Math.toRadians(geoLocation.latitude);

		// Sunrise and sunset sit symmetrically about 12:00, shifted by the correction in hours. A
		// 6 h hour angle with zero correction gives 6:00 and 18:00.
		Date sunrise = hoursToDate(12/*solar noon*/ - sunRise - (timeCorrection / 60.0));
		Date sunset = hoursToDate(12/*solar noon*/ + sunRise - (timeCorrection / 60.0));

    // now that we have the local time we can compute the elevation angle
		double hour = ((localTime + (timeCorrection / 60.0)) - 12) * 15;
		// The hour angle above is in degrees, 15 per hour away from solar noon.
		double elevationAngle = Math.asin((Math.sin(latitudeInRadians) * Math.sin(declination)) + (Math.cos(latitudeInRadians) * Math.cos(declination)) * Math.cos(Math.toRadians(hour)));
		elevationAngle = Math.toDegrees(elevationAngle);

    // Elevation of the sun at solar noon. Latitude 40 and declination 23.44 give 73.44 degrees.
    double maxElevationAngle = 90 - Math.abs(geoLocation.latitude - declinationDegrees);

		Range<Date> recommendations = null;
		// The window is only computed when the noon sun reaches 30 degrees. Otherwise windowTimes
		// stays null.
		if (maxElevationAngle >= 30.0) {
			calendar.add(Calendar.HOUR_OF_DAY, (int) (-1 * sunRise + timeCorrection));
			// time span around solar noon during which the sun is at least 30 degrees high
			double angle = 30.0;

			angle = Math.toRadians(angle);

			double first = Math.sin(angle) - (Math.sin(declination) * Math.sin(Math.toRadians(geoLocation.latitude)));
			double second = Math.cos(declination) * Math.cos(Math.toRadians(geoLocation.latitude));

			// Hour angle, in hours, at which the elevation equals 30 degrees. The check above
			// keeps the ratio at or below 1.
			double firstHour = Math.toDegrees(Math.acos(first / second)) / (double) 15;
			int minutesUntilHour = (int) (firstHour * 60);
			// The window runs the same whole number of minutes before and after solar noon.
			calendar.setTime(solarNoonv);
			calendar.add(Calendar.MINUTE, (minutesUntilHour * -1));
			Date start = calendar.getTime();
			calendar.setTime(solarNoonv);
			calendar.add(Calendar.MINUTE, minutesUntilHour);
			Date end = calendar.getTime();
			recommendations = new Range<>(start, end);
		}

        SolarConditions.SolarConditionsBuilder builder = new SolarConditions.SolarConditionsBuilder();
        builder.location = site;
        builder.equationOfTime = equationOfTime;
        builder.timeCorrection = timeCorrection;
        builder.declination = declinationDegrees;
        builder.solarNoon = solarNoonv;
        builder.sunrise = sunrise;
        builder.sunset = sunset;
        builder.elevationAngle = elevationAngle;
        builder.maxElevationAngle = maxElevationAngle;
        builder.windowTimes = recommendations;
        builder.timeZone = this.timeZone;
        builder.computed = date;
        return new SolarConditions(builder);

	}

  /**
   * Uses the JVM default time zone.
   */
  public SolarConditions calculate(Date theDate, GeneralGeoLocation geoLocate) {

    return calculateInZone(theDate, TimeZone.getDefault(), geoLocate);

  }

}
