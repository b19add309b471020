/*
 * Lets forecast code push a list of forecasts to a panel and read the general location.
 */
package com.privelor.dminder.forecasts;

import com.privelor.dminder.model.Forecast;
import com.privelor.solar.GeneralGeoLocation;

import java.util.List;

public interface ForecastContext {

    void updateForecastPanel(List<Forecast> forecasts);
    GeneralGeoLocation getGeneralGeoLocation();

}
