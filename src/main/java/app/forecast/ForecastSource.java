package app.forecast;

import app.solar.GeneralGeoLocation;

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
