/*
 * Records the sun's position and timing for one location at one instant, filled through a builder
 * in which the location is mandatory. Each instance starts with a computed UV index of zero and no
 * measured sample. Callers may later replace uvComputed, uvSample, highTemperature and ozone.
 * getUvIndex prefers a recent measured sample over the computed value, and the daytime and window
 * checks compare the computed instant against the stored sunrise, sunset and window range.
 */
package app.solar;

import com.privelor.solar.UVIndexSample;
import com.privelor.solar.UvIndexLevel;
import com.privelor.solar.timer.UVIndexComputed;

import com.privelor.util.DateBuilder;

import com.privelor.util.DateUtils;
import com.privelor.util.Range;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class SolarConditions implements Serializable {

    public final GeneralGeoLocation location;
    public UVIndexComputed uvComputed;
    public UVIndexSample uvSample;
    public final Date computed;

    public final Date sunrise;
    public final Date sunset;


    public final Date solarNoon;
    public final double maxElevationAngle;
    public final double elevationAngle;
    public final double equationOfTime;
    public final Range<Date> windowTimes;
    /**
     * Nullable and replaceable after construction; toString prints null when highTemperature is
     * unset.
     */
    public IntHolder highTemperature;
    public IntHolder ozone;
    public final double timeCorrection;
    public final double declination;

    public final TimeZone timeZone;

    public SolarConditions(SolarConditionsBuilder builder) {
        // Checked first, so nothing is assigned from a builder that lacks a location.
        if(builder.location == null){
           throw new IllegalStateException("Solar conditions require a location.");
        }
        this.location = builder.location;
        this.solarNoon = builder.solarNoon;
        this.maxElevationAngle = builder.maxElevationAngle;
        this.elevationAngle = builder.elevationAngle;
        this.windowTimes = builder.windowTimes;
        this.equationOfTime = builder.equationOfTime;
        this.timeCorrection = builder.timeCorrection;
        this.declination = builder.declination;
        this.sunrise = builder.sunrise;
        this.sunset = builder.sunset;
        this.timeZone = builder.timeZone;

        // A missing timestamp defaults to the moment of construction; sunrise, sunset and the
        // window are not checked here.
        if(builder.computed == null) {
            this.computed = new Date();
        } else {
            this.computed = builder.computed;
        }

        // Seeds the computed UV index at 0.0, stamped with the same instant, so getUvIndex yields
        // the level for 0 until a caller replaces these fields.
        UVIndexComputed.UVIndexComputedBuilder uvIndexComputedBuilder = new UVIndexComputed.UVIndexComputedBuilder();
        uvIndexComputedBuilder.computed = computed;
        uvIndexComputedBuilder.value = 0.0d;
        uvComputed = new UVIndexComputed(uvIndexComputedBuilder);
        uvSample = null;
    }


    /**
     * Rounds either the sample or the computed value to the nearest int before mapping it to a
     * level, so 2.5 becomes 3.
     */
    public UvIndexLevel getUvIndex()   {

        boolean currentTimeIsSampleTime = false;
        if(uvSample != null) {
            // 20 minutes
            if(DateUtils.isTimePassed(uvSample.getTakenAt().getTime(), 1200000L)){
               // When isTimePassed reports the 20-minute span as elapsed, the sample still counts
               // if it was taken after computed with minutes, seconds and milliseconds set to
               // zero. For example, computed 14:35 becomes 14:00, so a 14:10 sample is used and a
               // 13:50 one is not.
               if( computed != null) {
                   DateBuilder calendarBuilder = new DateBuilder();
                   calendarBuilder.start(computed);
                   calendarBuilder.minutes(0);
                   calendarBuilder.seconds(0);
                   calendarBuilder.milliseconds(0);
                   Date currentUVComputedTime = calendarBuilder.build();
                   if (currentUVComputedTime.getTime() < uvSample.getTakenAt().getTime()) {
                       currentTimeIsSampleTime = true;
                   }
               }
            } else {
                // Otherwise the sample is used without the hour check.
                currentTimeIsSampleTime = true;
            }
        }

        if (currentTimeIsSampleTime) {
            double rawUvIndexValue = uvSample.getValue();
            int uvIndexValue = (int) Math.round(rawUvIndexValue);
            return UvIndexLevel.fromValue(uvIndexValue);
        } else {
            double rawUvIndexValue = uvComputed.getValue().doubleValue();
            int uvIndexValue = (int) Math.round(rawUvIndexValue);
            return UvIndexLevel.fromValue(uvIndexValue);
        }

    }

    /**
     * Null when no window was supplied.
     */
    public Date getWindowStart() {
        return windowTimes == null ? null : windowTimes.getMinimum();
    }

    public Date getWindowEnd() {
        return windowTimes == null ? null : windowTimes.getMaximum();
    }

    public boolean hasWindow(){
        return windowTimes != null;
    }

    /**
     * The comparisons are strict, so a time exactly at sunrise or sunset counts as not daytime;
     * sunrise and sunset must be non-null, or Date.after throws.
     */
    public boolean isDaytime(){
        return computed.after(sunrise) && computed.before(sunset);
    }

    /**
     * False when no window exists; an instant equal to either bound counts as outside.
     */
    public boolean isInWindow(){
        return windowTimes != null && computed.after(getWindowStart())
                && computed.before(getWindowEnd());
    }

    @Override
    public String toString() {
        return "SolarConditions{" +
                "location=" + location +
                " computed=" + computed +
                " sunrise=" + sunrise +
                " sunset=" + sunset +
                " solarNoon=" + solarNoon +
                " maxElevationAngle=" + maxElevationAngle +
                " elevationAngle=" + elevationAngle +
                " equationOfTime=" + equationOfTime +
                " windowTimes=" + windowTimes +
                " highTemperature=" + (highTemperature == null ? null : highTemperature.value) +
                " timeCorrection=" + timeCorrection +
                " declination=" + declination +
                '}';
    }

    /**
     * Only location is required; computed may be left null to mean now, and the doubles default to
     * 0.
     */
    public static class SolarConditionsBuilder{

        public GeneralGeoLocation location;
        public Date computed;
        public Date sunrise;
        public Date sunset;
        public TimeZone timeZone;

        public Date solarNoon;
        public double maxElevationAngle;
        public double elevationAngle;
        public double equationOfTime;
        public Range<Date> windowTimes;
        public double timeCorrection;
        public double declination;
    }
}
