package app.forecast;

import app.solar.GeneralGeoLocation;

import ads.ForecastResult;

/**
 *  Interface to an API.
 */
public interface ForecastSource {

    public GeneralGeoLocation getLocation();

    /**
     * Callers treat a null result as a failed fetch.
     */
    public ForecastResult fetch();

}
