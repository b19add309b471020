/*
 * Holds a snapshot of the sun's position and the day's solar times for one location at one instant
 * (`computed`), assembled through the nested Builder, as SolarPositionCalculator does. Most fields
 * are final. The computed UV index, the sampled UV index, the overcast percentage and the ozone
 * can still be changed through setters. Time queries compare `computed` with sunrise, sunset and
 * the window range. getUvIndex chooses between the measured sample and the computed value. The
 * overcast percentage is derived lazily from the same two values, so setComputedUvIndex should
 * replace the 0.0 placeholder before either is relied on.
 */
package com.privelor.solar;

import com.privelor.solar.timer.UVIndexComputed;
import com.privelor.util.DateBuilder;
import com.privelor.util.DateUtils;
import com.privelor.util.Range;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class SolarConditions implements Serializable {

    /**
     * Freshness limit in milliseconds that shouldUseMeasuredUvi passes to DateUtils.isTimePassed
     * together with the sample's time.
     */
    private static final long MAX_MEASURED_UVI_USAGE_PERIOD = 1200000l;  //20 minutes
    /**
     * Location of the user
     */
    private final GeneralGeoLocation location;
    /**
     * Midpoint of the window and of every range from getTimeWhenSunAtElevationAngle, since both
     * are built as solar noon minus and plus the same number of minutes.
     */
    private final Date solarNoon;
    /**
     * angle which is used to gauge spectrum (A*)
     */
    private final double maxElevationAngle;
    /**
     * Elevation angle of the sun at present time (A)
     */
    private final double elevationAngle;
    /**
     * The constraint when today the screen option is available
     * Null when the sun stays under 30 degrees
     */
    private final Range<Date> windowTimes;
    /**
     * Equation of time and time correction are in minutes, and declination is in degrees, as
     * SolarPositionCalculator produces them.
     */
    private final double equationOfTime;
    private final double timeCorrection;
    private final double declination;
    /**
     * Only set through the Builder and defaults to 0 when the builder call is skipped.
     */
    private final int highTemperature;
    private final Date sunrise;
    private final Date sunset;
    private final TimeZone timeZone;
    /**
     * Time when this object resulted
     */
    private final Date computed;
    /**
     * Starts as a 0.0 placeholder stamped with `computed` and is meant to be replaced through
     * setComputedUvIndex.
     */
    private UVIndexComputed computedUvIndex;
    /**
     * May be null; the readers check it before use, and autoComputeOvercast runs only after
     * shouldAutoComputeOvercast has confirmed it is non-null.
     */
    private UVIndexSample sampledUVIndex;
    /**
     * Zero means no value has been set, which lets getOvercastEffectPercentage derive one from the
     * UV values.
     */
    private int overcastEffectPercentage;
    private Ozone ozone;

    private SolarConditions(Builder builder) {
        // Runs before any field is assigned, so a builder without a location fails with
        // IllegalStateException and no object is created.
        isValid(builder);
        this.location = builder.location;
        this.solarNoon = builder.solarNoon;
        this.maxElevationAngle = builder.maxElevationAngle;
        this.elevationAngle = builder.elevationAngle;
        this.windowTimes = builder.windowTimes;
        this.equationOfTime = builder.equationOfTime;
        this.timeCorrection = builder.timeCorrection;
        this.declination = builder.declination;
        this.highTemperature = builder.highTemperature;
        this.sunrise = builder.sunrise;
        this.sunset = builder.sunset;
        this.timeZone = builder.timeZone;
        // A builder without `at` makes the snapshot instant the moment of construction.
        this.computed = builder.at == null ? new Date() : builder.at;
        // The placeholder carries the same timestamp as the snapshot. With a value of 0.0, a
        // non-negative sample is never lower than it, so overcast auto-computation stays off until
        // a real computed index is set.
        UVIndexComputed.UVIndexComputedBuilder uvIndexComputedBuilder = new UVIndexComputed.UVIndexComputedBuilder();
        uvIndexComputedBuilder.computed = this.computed;
        uvIndexComputedBuilder.value = 0.0;
        this.computedUvIndex = new UVIndexComputed(uvIndexComputedBuilder);
        this.sampledUVIndex = builder.sampledUVIndex;
    }

    private void isValid(Builder builder) {
        if (builder.location == null)
            throw new IllegalStateException("Solar conditions require a location.");
    }

    public GeneralGeoLocation getLocation() {
        return location;
    }

    public Date getSolarNoon() {
        return solarNoon;
    }

    public double getMaxElevationAngle() {
        return maxElevationAngle;
    }

    public double getElevationAngle() {
        return elevationAngle;
    }

    public Range<Date> getWindowTimes() {
        return windowTimes;
    }

    public int getHighTemperature() {
        return highTemperature;
    }

    public double getEquationOfTime() {
        return equationOfTime;
    }

    public double getTimeCorrection() {
        return timeCorrection;
    }

    public double getDeclination() {
        return declination;
    }

    public Date getSunrise() {
        return sunrise;
    }

    public Date getSunset() {
        return sunset;
    }

    public Ozone getOzone() {
        return ozone;
    }
    public void setOzone(Ozone ozone){
        this.ozone = ozone;
    }

    public UVIndexComputed getComputedUvIndex() {
        return computedUvIndex;
    }

    public UVIndexSample getSampledUVIndex() {
        return sampledUVIndex;
    }

    public void setSampledUVIndex(UVIndexSample sampledUVIndex) {
        this.sampledUVIndex = sampledUVIndex;
    }

    /**
     * Gives the percentage by which the sample falls below the computed value, truncated toward
     * zero. For example, computed 8.0 and sampled 6.0 give (8 - 6) / 8 * 100 = 25.
     */
    private int autoComputeOvercast() {
        Double computed = computedUvIndex.getValue().doubleValue();
        return (int) ((computed - sampledUVIndex.getValue()) / computed * 100);
    }

    /**
     * Auto-computation applies only while no percentage is stored, a sample exists and the sample
     * is below the computed value, so a value passed to setOvercastEffectPercentage takes
     * precedence.
     */
    private boolean shouldAutoComputeOvercast() {
        return overcastEffectPercentage == 0 &&
            sampledUVIndex != null &&
            (sampledUVIndex.getValue() < computedUvIndex.getValue().doubleValue());

    }

    public void setOvercastEffectPercentage(int overcastEffectPercentage) {
        this.overcastEffectPercentage = overcastEffectPercentage;
    }

    /**
     * Stores the derived value, so later calls return it unchanged. If truncation yields 0
     * (computed 8.0, sampled 7.99 gives 0.125), the field stays 0 and the value is derived again
     * on the next call.
     */
    public int getOvercastEffectPercentage() {
        if (shouldAutoComputeOvercast()) {
            overcastEffectPercentage = autoComputeOvercast();
        }
        return overcastEffectPercentage;
    }

    /**
     * Prefers the measured sample while shouldUseMeasuredUvi accepts it and otherwise falls back
     * to the computed model value.
     */
    public UVIndex getUvIndex() {
        if (shouldUseMeasuredUvi())
            return UVIndex.from(getSampledUVIndex().getValue());
        return UVIndex.from(computedUvIndex.getValue().doubleValue());
    }

    /**
     * A sample is used if the freshness check on its time returns false. Otherwise it is used if
     * it was taken after the top of the hour of `computed`. For example, with `computed` at 14:37,
     * a sample taken at 14:05 is newer than 14:00 and is still used.
     */
    private boolean shouldUseMeasuredUvi() {
        if (sampledUVIndex == null) {
            return false;
        }
        if (!DateUtils.isTimePassed(sampledUVIndex.getTakenAt().getTime(), MAX_MEASURED_UVI_USAGE_PERIOD)) {
            return true;
        }
        if (computed != null) {
            Date top = new DateBuilder().withDate(computed).minutes(0).seconds(0).milliseconds(0).build();
            if (top.getTime() < getSampledUVIndex().getTakenAt().getTime()) {
                return true;
            }
        }
        return false;
    }

    public void setComputedUvIndex(UVIndexComputed computedUvIndex) {
        this.computedUvIndex = computedUvIndex;
    }

    public Date getComputed() {
        return computed;
    }

    public TimeZone getTimeZone() {
        return timeZone;
    }

    public Date getWindowStart() {
        return windowTimes == null ? null : windowTimes.getMinimum();
    }

    public Date getWindowEnd() {
        return windowTimes == null ? null : windowTimes.getMaximum();
    }

    public boolean isOutsideWindow() {
        return !isInsideWindow();
    }

    /**
     * The comparisons are strict, so at exactly the window start or end the result is false. With
     * no window the result is always false.
     */
    public boolean isInsideWindow() {
        return windowTimes != null && computed.after(getWindowStart()) && computed.before(getWindowEnd());
    }

    /**
     * Subtracts the snapshot time from the window end in milliseconds. After the window has closed
     * the difference is negative, so the result is also true then.
     */
    public boolean isWithinMinutesOfClose(int minutes) {
        return getWindowEnd().getTime() - getComputed().getTime() < minutes * 60 * 1000;
    }

    /**
     * True only before the window opens. For example, with the start at 10:00, `computed` at 09:45
     * and minutes 30, the gap of 15 minutes is under 30, so the result is true.
     */
    public boolean isWithinMinutesOfOpen(int minutes) {
        return getWindowTimes() != null && getWindowStart().after(getComputed()) && getWindowStart().getTime() - getComputed().getTime() < minutes * 60 * 1000;
    }

    /**
     * Requires sunset to be strictly later than the snapshot, so once sunset has passed the result
     * is false.
     */
    public boolean isWithinMinutesOfSunset(int minutes){
        return getSunset().after(getComputed()) && getSunset().getTime() - getComputed().getTime() < minutes * 60 * 1000;
    }

    /**
     * Mirror of the sunset check: true from just after sunrise until the given number of minutes
     * have elapsed.
     */
    public boolean isWithinMinutesAfterSunrise(int minutes) {
        return getComputed().after(getSunrise()) && getComputed().getTime() - getSunrise().getTime() < minutes * 60 * 1000;
    }

    /**
     * Solves cos(h) = (sin(angle) - sin(decl)·sin(lat)) / (cos(decl)·cos(lat)) for the hour angle
     * h. It turns h into minutes at 15 degrees per hour and builds a range around solar noon. For
     * example, h = 60 degrees gives 240 minutes, which is solar noon minus and plus 4 h. Returns
     * null unless the peak elevation strictly exceeds the angle.
     */
    public Range<Date> getTimeWhenSunAtElevationAngle(int angle) {
        Range<Date> res = null;
        if (maxElevationAngle > angle) {
            double decRad = Math.toRadians(getDeclination());
            double hA = Math.toDegrees(Math.acos((Math.sin(Math.toRadians(angle)) - (Math.sin(decRad) * Math.sin(Math.toRadians(location.getLatitude())))) / (Math.cos(decRad) * Math.cos(Math.toRadians(location.getLatitude())))));
            int minutes = (int) (hA / 15 * 60);
            Calendar rightNow = Calendar.getInstance(Locale.ENGLISH);
            rightNow.setTime(solarNoon);
            rightNow.add(Calendar.MINUTE, minutes * -1);
            Date min = rightNow.getTime();
            rightNow.setTime(solarNoon);
            rightNow.add(Calendar.MINUTE, minutes);
            res = new Range<Date>(min, rightNow.getTime());
        }
        return res;
    }

    /**
     * Divides the sunrise-to-sunset span in milliseconds by 3,600,000. For example, 06:00 to 18:30
     * gives 12.5.
     */
    public double getHoursOfSunlight() {
        return (getSunset().getTime() - getSunrise().getTime()) / (double) (60 * 60 * 1000);
    }

    /**
     * Gets the percentage of the way through daylight.
     * @return 0.0 at sunrise, 1.0 at and after sunset
     */
    public double getPercentageThroughDay() {
        // Returns 0 when either sunrise or sunset is unknown. For example, with sunrise 06:00,
        // sunset 18:00 and `computed` 12:00, the result is 6 / 12 = 0.5. Before sunrise the
        // numerator is negative, so the result is below 0.
        double res = 0;
        if (sunrise != null && sunset != null) {
            res = 1;
            if(computed.getTime() <= sunset.getTime()) {
                res = (computed.getTime() - sunrise.getTime()) * 1.0 / (sunset.getTime() - sunrise.getTime());
            }
        }
        return res;
    }

    /**
     * Both checks are strict: exactly at sunset isAfterSunset is false, and exactly at sunrise or
     * sunset isDuringDay is false.
     */
    public boolean isAfterSunset() {
        return computed.after(sunset);
    }

    public boolean isDuringDay() {
        return computed.after(sunrise) && computed.before(sunset);
    }

    /**
     * A window exists only when the calculator found a peak elevation of at least its minimum
     * angle.
     */
    public boolean isDAvailableToday() {
        return getWindowTimes() != null;
    }

    /**
     * Returns the sample's timestamp when a sample exists and the snapshot time otherwise.
     */
    public Date getUVILastObtained(){
        return sampledUVIndex != null? sampledUVIndex.getTakenAt(): computed;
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
                " highTemperature=" + highTemperature +
                " timeCorrection=" + timeCorrection +
                " declination=" + declination +
                '}';
    }

    /**
     * Fields that are not set stay null or zero. Only the location is checked, when build runs.
     */
    public static class Builder {
        private GeneralGeoLocation location;
        private Date at;
        private Date sunrise;
        private Date sunset;
        private Date solarNoon;
        private double maxElevationAngle;
        private double elevationAngle;
        private Range<Date> windowTimes;
        private double equationOfTime;
        private int highTemperature;
        private double timeCorrection;
        private TimeZone timeZone;
        private double declination;
        private UVIndexSample sampledUVIndex;

        public Builder location(GeneralGeoLocation location) {
            this.location = location;
            return this;
        }

        public Builder at(Date at) {
            this.at = at;
            return this;
        }

        public Builder sunrise(Date sunrise) {
            this.sunrise = sunrise;
            return this;
        }

        public Builder sunset(Date sunset) {
            this.sunset = sunset;
            return this;
        }

        public Builder solarNoon(Date solarNoon) {
            this.solarNoon = solarNoon;
            return this;
        }

        public Builder maxElevationAngle(double maxElevationAngle) {
            this.maxElevationAngle = maxElevationAngle;
            return this;
        }

        public Builder currentElevationAngle(double elevationAngle) {
            this.elevationAngle = elevationAngle;
            return this;
        }

        public Builder windowTimes(Range<Date> windowTimes) {
            this.windowTimes = windowTimes;
            return this;
        }

        public Builder equationOfTime(double equationOfTime) {
            this.equationOfTime = equationOfTime;
            return this;
        }

        public Builder highTemperature(int highTemperature) {
            this.highTemperature = highTemperature;
            return this;

        }

        public Builder timeCorrection(double timeCorrection) {
            this.timeCorrection = timeCorrection;
            return this;
        }


        public Builder declination(double declination) {
            this.declination = declination;
            return this;
        }

        public Builder timeZone(final TimeZone timeZone) {
            this.timeZone = timeZone;
            return this;
        }

        public Builder sampledUVIndex(UVIndexSample sampledUVIndex) {
            this.sampledUVIndex = sampledUVIndex;
            return this;
        }

        /**
         * Throws IllegalStateException when no location was given.
         */
        public SolarConditions build() {
            return new SolarConditions(this);
        }
    }
}
