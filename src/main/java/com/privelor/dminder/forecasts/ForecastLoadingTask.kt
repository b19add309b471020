/*
 * Fetches a week of forecasts off the main thread and passes them to the caller's forecast panel,
 * or an empty list when no location is known.
 */
package com.privelor.dminder.forecasts

import android.os.AsyncTask
import com.privelor.dminder.model.Forecast
import com.privelor.solar.services.forecasts.ForecastIOService
import com.privelor.solar.services.forecasts.ForecastManager
import com.privelor.solar.services.forecasts.ForecastService

class ForecastLoadingTask : AsyncTask<ForecastContext, Void, List<Forecast>>() {

    private var forecastContext: ForecastContext? = null

    override fun doInBackground(vararg contexts: ForecastContext): List<Forecast> {
        // Only the first context is used; it is kept so onPostExecute can reach it after the
        // background work.
        forecastContext = contexts[0]
        val generalGeoLocation = contexts[0].generalGeoLocation
        return if (generalGeoLocation != null) {
            ForecastManager(ForecastIOService(generalGeoLocation) as ForecastService).weekForecast
        } else {
            emptyList()
        }
    }

    override fun onPostExecute(forecasts: List<Forecast>) {
        super.onPostExecute(forecasts)
        forecastContext!!.updateForecastPanel(forecasts)
    }


}
