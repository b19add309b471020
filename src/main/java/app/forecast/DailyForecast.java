/*
 * Holds one day's forecast as immutable public fields, filled in once from a mutable Builder whose
 * fields callers set directly before passing it to the constructor.
 */
package app.forecast;

import app.solar.GeneralGeoLocation;

import com.privelor.solar.timer.UVIndexComputed;

import java.util.Date;

/**
 *  Domain class for forecast data.
 */
public class DailyForecast {

    public final Date time;
    public final GeneralGeoLocation location;
    public final int maxTemperature;
    public final double ozone;
    public final UVIndexComputed uvIndex;

    /**
     * Copies the builder's values field by field, so reassigning builder fields afterwards does
     * not change this object.
     */
    public DailyForecast(Builder builder) {
        time = builder.time;
        location = builder.location;
        maxTemperature = builder.maxTemperature;
        uvIndex = builder.uvIndex;
        ozone = builder.ozone;
    }

    public static class Builder {
        public Date time;
        public GeneralGeoLocation location;
        public int maxTemperature;
        public UVIndexComputed uvIndex;
        public double ozone;
        public double cloudCover;
    }
}
