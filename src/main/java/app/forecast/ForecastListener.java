package app.forecast;

import android.content.Context;

import app.solar.GeneralGeoLocation;

import com.privelor.dminder.model.Forecast;

import java.util.List;

/**
 * Receives the forecasts a ForecastTask loads for the listener's address.
 */
public interface ForecastListener {

    GeneralGeoLocation getAddress();

    void onForecastsUpdated(List<Forecast> forecasts);

    /**
     * Where ForecastTask reads the forecast service setting; a Fragment listener supplies its own.
     */
    Context getContext();
}
