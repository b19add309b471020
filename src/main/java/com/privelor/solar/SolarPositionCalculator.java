/*
 * Computes a SolarConditions snapshot for a date, time zone and location. The public entry points
 * store the inputs in instance fields and position the shared calendar, then computeConditions
 * derives the declination, equation of time, time correction, solar noon, sunrise and sunset,
 * current and peak elevation, and the 30-degree window. The helpers read and write those fields,
 * so their order matters: the equation of time must exist before the time correction and solar
 * noon, which read it. Each call overwrites the previous call's state, so one instance serves one
 * computation at a time.
 */
package com.privelor.solar;

import app.solar.Coordinates;
import com.privelor.util.DateBuilder;
import com.privelor.util.DateUtils;
import com.privelor.util.Range;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Solar position algorithm.
 */
public class SolarPositionCalculator {
    public final static int MINIMUM_ANGLE_FOR_D = 30;//angle which is used to gauge spectrum (A*)
    public final static int MINUTES_IN_A_DAY = 1440; // 24*60
    public final static int SECONDS_IN_A_DAY = 86400; // 24*60*60
    private Logger log = LoggerFactory.getLogger(SolarPositionCalculator.class);

    // Time
    private Calendar calendar;
    /**
     * Decimal local hours from computeLocalTime; 14:30 becomes 14.5.
     */
    private double localTime;

    private double timeCorrection;
    private double equationOfTime;

    private int timeZoneHourOffset; //signed, west is negative
    private double timeZoneOffsetHours; //signed, west is negative, includes partial hours
    private GeneralGeoLocation currentLocation;
    private TimeZone timeZone;
    private Coordinates coordinates;
    private Date date;

    /**
     * The calendar's zone is replaced on every getConditionsFor call, so only the locale is fixed
     * here.
     */
    public SolarPositionCalculator(){
        calendar = Calendar.getInstance(Locale.ENGLISH);
    }
    public SolarConditions getCurrentConditions(GeneralGeoLocation currentLocation){
        return getConditionsFor(new Date(), currentLocation);
    }

    public SolarConditions getCurrentConditions(TimeZone timeZone, GeneralGeoLocation currentLocation){
        return getConditionsFor(new Date(), timeZone, currentLocation);
    }


    /**
     * Falls back to the JVM's default time zone.
     */
    public SolarConditions getConditionsFor(Date dateAndTime, GeneralGeoLocation location) {

        return getConditionsFor(dateAndTime, TimeZone.getDefault(), location);

    }

    /**
     * The zone is set before the time, so day-of-year and hour fields are read in the caller's
     * zone. The location must be non-null because its latitude and longitude are read right away.
     */
    public SolarConditions getConditionsFor(Date dateAndTime, TimeZone timeZone, GeneralGeoLocation location){
        this.timeZone = timeZone;
        calendar.setTimeZone(timeZone);
        calendar.setTime(dateAndTime);

        date = dateAndTime;

        currentLocation = location;
        Coordinates.CoordinatesBuilder coordinatesBuilder = new Coordinates.CoordinatesBuilder();
        coordinatesBuilder.latitude = location.getLatitude();
        coordinatesBuilder.longitude = location.getLongitude();
        coordinates = new Coordinates(coordinatesBuilder);
        return computeConditions();
    }

    private SolarConditions computeConditions() {

        // Integer division drops partial hours: +5:30 gives 5 here but 5.5 below. Only the
        // fractional value feeds the calculations; the whole-hour value is only logged.
        this.timeZoneHourOffset = getGMTOffset(timeZone) / (60 * 60 * 1000);
        this.timeZoneOffsetHours = getGMTOffset(timeZone) / (60.0 * 60 * 1000);
        log.debug("time zone hour offset: {}",timeZoneHourOffset);

        log.debug("computing forecast for: {}", calendar.getTime());

        localTime = computeLocalTime();

        // Day of year plus one, so 1 January gives 2.
        int dom = calendar.get(Calendar.DAY_OF_YEAR) + 1; //day of year

        int totalDays = DateUtils.daysOfTheYear(date);
        // Degrees per day for the year length reported by DateUtils: 360/365 ≈ 0.986, or 360/366
        // in a leap year.
        double d = 360 / (double) totalDays; //360degrees/365days

        double declinationAngle; //Declination Angle
        double declinationRad; //the declination angle in radians

        // orbit eccentricity correction, in degrees
        double orbitCorrection = 1.914 * Math.sin(Math.toRadians(d * (dom - 2)));

        double cosD = .39779 * Math.cos(Math.toRadians(d * (dom + 10.0) + orbitCorrection));

        // Because asin(0.39779) ≈ 23.44 degrees, the declination stays within ±23.44 degrees.
        declinationRad = -1.0 * Math.asin(cosD);

        // Must precede computeTimeCorrection and computeSolarNoon, which both read this field.
        equationOfTime = computeEquationOfTime();

        timeCorrection = computeTimeCorrection();

        double latRad = Math.toRadians(coordinates.latitude);
        declinationAngle = Math.toDegrees(declinationRad);

        Date solarNoon = computeSolarNoon();

        double a = -1.0 * Math.tan(Math.toRadians(coordinates.latitude)) *
                Math.tan(declinationRad);

        // b is half the day length in hours. When |a| > 1 (polar day or night) a is held at the
        // bound: 12 h when the sun never sets, 0 h (sunrise and sunset at solar noon) when it never
        // rises.
        double b = Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0, a)))) / 15.0;

        // Offsets noon by b hours and by the time correction converted to hours. For example, b =
        // 6 and a correction of -30 min give sunrise at 12 - 6 + 0.5 = 6.5, which is 06:30.
        double hour1 = 12.0 - b - timeCorrection / 60.0; //Sun rise
        double hour2 = 12.0 + b - timeCorrection / 60.0;

        Date sunrise = dateForHour(hour1);
        Date sunset = dateForHour(hour2);

        double hourAngle = computeHourAngle();

        double hourAngleRad = Math.toRadians(hourAngle);

        // At solar noon the hour angle is 0, and this reduces to 90 - |lat - decl|, the same value
        // as the peak elevation below.
        double elevationAngle = Math.toDegrees(Math.asin(Math.sin(declinationRad) * Math.sin(latRad) + Math.cos(declinationRad) * Math.cos(latRad) * Math.cos(hourAngleRad)));

        double maxElevationAngle = 90 - Math.abs(coordinates.latitude - declinationAngle);

        Range<Date> windowTimes = null;

        double D_angle = MINIMUM_ANGLE_FOR_D;

        // Uses >=, while getTimeWhenSunAtElevationAngle uses a strict comparison. A peak of
        // exactly 30 degrees therefore yields a window here of zero width at solar noon.
        if (maxElevationAngle >= D_angle) {
            calendar.add(Calendar.HOUR_OF_DAY, (int) (-1.0 * b + timeCorrection));

            // Same hour-angle formula as getTimeWhenSunAtElevationAngle with 30 degrees. hA/15*60
            // equals hA*4 minutes, so 45 degrees gives 180 minutes, which is solar noon minus and
            // plus 3 h.
            double hA = Math.toDegrees(Math.acos((Math.sin(Math.toRadians(D_angle)) - (Math.sin(declinationRad) * Math.sin(Math.toRadians(coordinates.latitude)))) / (Math.cos(declinationRad) * Math.cos(Math.toRadians(coordinates.latitude)))));
            int minutes = (int) (hA / 15 * 60);
            // Leaves the shared calendar at the window end; the next getConditionsFor call resets
            // it.
            calendar.setTime(solarNoon);
            calendar.add(Calendar.MINUTE, minutes * -1);
            Date min = calendar.getTime();
            calendar.setTime(solarNoon);
            calendar.add(Calendar.MINUTE, minutes);

            windowTimes = new Range<>(min, calendar.getTime());
        }

        return new SolarConditions.Builder().
                location(currentLocation).
                equationOfTime(equationOfTime).
                timeCorrection(timeCorrection).
                declination(declinationAngle).
                solarNoon(solarNoon).
                sunrise(sunrise).
                sunset(sunset).

                currentElevationAngle(elevationAngle).
                maxElevationAngle(maxElevationAngle).
                windowTimes(windowTimes).
                timeZone(timeZone).
                at(date).
                build();
    }

    /**
     * Splits a decimal hour into hour and minutes, dropping seconds; 6.75 becomes 6 h 45 min on
     * the day of `date`, as built by DateBuilder.
     */
    private Date dateForHour(double hour) {
        int justHour = (int)hour;
        double remain = hour - justHour;
        return
            new DateBuilder().
                start(date).
                hour(justHour).
                minutes((int)(remain * 60.0)).
                build();

    }

    /**
     * Resets the shared calendar to the input date and ignores seconds when building the decimal
     * hour.
     */
    private double computeLocalTime() {
        calendar.setTime(date);

        log.debug("calendar time: {}",calendar.getTime());
        double lt = calendar.get(Calendar.HOUR_OF_DAY) + ((double) calendar.get(Calendar.MINUTE) * 1.0) / 60.0;

        log.debug("local time: {}", lt);

        return lt;
    }


    /**
     * Solar noon in UTC minutes is 720 - 4·longitude - equation of time. Adding the zone offset in
     * minutes gives local minutes, and dividing by 1440 and multiplying by 86400 gives seconds
     * after midnight. For example, longitude -75, equation of time 0 and offset -5 h give 720 +
     * 300 - 300 = 720 minutes, which is 43200 s, or 12:00.
     */
    private Date computeSolarNoon() {
        double gmt = (12 * 60);

        double localTimeOffset = 4 * coordinates.longitude;
        double gmt_offset = gmt - localTimeOffset - equationOfTime;


        int calculation = (int) (((gmt_offset + timeZoneOffsetHours * 60) / (double) MINUTES_IN_A_DAY) * (double) SECONDS_IN_A_DAY);

        return new DateBuilder().start(date).midnight().addSeconds(calculation).build();
    }

    /**
     * Four minutes per degree between the longitude and the zone's meridian (offset × 15), plus
     * the equation of time. For example, longitude -80 and offset -5 h give 4 × (-80 + 75) = -20
     * min plus the equation of time.
     */
    private double computeTimeCorrection() {
        return 4.0 * (coordinates.longitude - (timeZoneOffsetHours * 15)) + equationOfTime;
    }


    /**
     * Hour angle is given by: <br/><br/>
     * 15 * (LT - 12 + TC / 60)<br/><br/>
     *
     * @return Return hour angle in degrees.
     * It is negative while the sun is elevating and positive when descending.
     */
    private double computeHourAngle() {

        // For example, local time 14.0 and a correction of -20 min give 15 × (14 - 0.333 - 12) ≈
        // 25 degrees.
        double hour_angle = 15.0 * (localTime + (timeCorrection / 60.0) - 12.0);
        return hour_angle;
    }

    /**
     * Takes the offset at the calendar's current instant, so a daylight-saving shift in effect on
     * that date is included.
     */
    private int getGMTOffset(TimeZone tz) {
        return tz.getOffset(calendar.getTime().getTime());
    }

    /**
     * compute the equation of time
     */
    private double computeEquationOfTime() {
        // The result is in minutes. For day of year 80 the angle is about 0.0172 rad, which gives
        // about 0.339 - 7.53 - 0.026 ≈ -7.2 min.
        double noaaFactor = 0.9856262;
        double noaaJulian = calendar.get(Calendar.DAY_OF_YEAR) + 1 - 80.0;
        double radian = Math.toRadians(noaaFactor * noaaJulian);
        double term1 = 9.870 * Math.sin(2.0 * radian);
        double term2 = 7.530 * Math.cos(radian);
        double term3 = 1.500 * Math.sin(radian);

        double result = (term1 - term2 - term3);

        return result;
    }

}
