/*
 * Holds one day's solar data (the moment of interest, sunrise, sunset, solar noon and peak
 * elevation), filled in through the fluent Builder and read back through SolarContext. The
 * constructor copies the builder's fields once, so later builder calls do not alter a built
 * context, though the Date objects themselves are shared rather than copied. Fields never set on
 * the builder stay null, or 0 for the angle.
 */
package com.privelor.dminder.solar;

import android.util.Log;

import java.util.Date;

public class DefaultSolarContext implements SolarContext {

    private Date date;
    private Date sunrise;
    private Date sunset;
    private Date solarNoon;
    private int maxElevationAngle;


    public DefaultSolarContext(Builder builder) {
        this.date = builder.date;
        this.sunrise = builder.sunrise;
        this.sunset = builder.sunset;
        this.maxElevationAngle = builder.maxElevationAngle;
        this.solarNoon = builder.solarNoon;
    }

    @Override
    public Date getDate() {
        return date;
    }

    @Override
    public Date solarNoon() {
        return solarNoon;
    }

    @Override
    public int getMaxElevationAngle() {
        return maxElevationAngle;
    }

    @Override
    public Date getSunrise() {
        return sunrise;
    }

    @Override
    public Date getSunset() {
        return sunset;
    }

    /**
     * Returns the time elapsed since sunrise as a fraction of sunrise-to-sunset, without clamping.
     * With sunrise 06:00, sunset 18:00 and date 12:00 it gives 6h / 12h = 0.5; before sunrise it
     * is negative and after sunset above 1. date, sunrise and sunset must all be set.
     */
    @Override
    public double getPercentageThroughDayNow() {
        Log.i( "SolarPosition", "now = " + date.getTime() + " / " + sunset.getTime() + " - " + sunrise.getTime()) ;
        long millisecondsInDay = sunset.getTime() - sunrise.getTime();
        long millisecondsNow = date.getTime() - sunrise.getTime();
        Log.i( "SolarPosition", "millisecondsInDay = " + millisecondsInDay );
        Log.i( "SolarPosition", "millisecondsNow = " + millisecondsNow );
        return (1.0 * millisecondsNow) / millisecondsInDay;
    }

    public static class Builder {

        private Date date;
        private Date sunrise;
        private Date sunset;
        private Date solarNoon;
        private int maxElevationAngle;

        public Builder on( Date date ) {
            this.date = date;
            return this;
        }

        public Builder sunrise( Date sunrise ) {
            this.sunrise = sunrise;
            return this;
        }

        public Builder sunset( Date sunset ) {
            this.sunset = sunset;
            return this;
        }

        public Builder solarNoon( Date solarNoon ) {
            this.solarNoon = solarNoon;
            return this;
        }

        public Builder maxElevationAngle( int maxElevationAngle ) {
            this.maxElevationAngle = maxElevationAngle;
            return this;
        }

        public SolarContext build() {
            return new DefaultSolarContext(this);
        }

    }

}
