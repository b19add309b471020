/*
 * Storage contract for weather forecasts keyed by location and date, with a query for the next
 * days and a per-location clear that returns a count.
 */
package com.privelor.dminder.database;

import app.solar.GeneralGeoLocation;

import com.privelor.dminder.model.Forecast;

import java.util.Date;
import java.util.List;

public interface ForecastDAO {

    int clearForecastsForLocation(GeneralGeoLocation currentGeoLocation);

    Forecast getForecastByLocationAndDate(GeneralGeoLocation location, Date date);

    List<Forecast> getForecastsForNextNDays(GeneralGeoLocation location, Date currentDate, int numberOfDays);

    void deleteForecast(Forecast forecast);

    void save(Forecast forecast);
}
