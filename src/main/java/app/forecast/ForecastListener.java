package app.forecast;

import app.solar.GeneralGeoLocation;

import com.privelor.dminder.model.Forecast;

import java.util.List;

/**
 * Receives the forecasts a ForecastTask loads for the listener's address.
 */
public interface ForecastListener {

    GeneralGeoLocation getAddress();

    void onForecastsUpdated(List<Forecast> forecasts);
}
