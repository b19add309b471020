/*
 * Fetches forecasts for one listener on AsyncTask's background thread and delivers the list on the
 * main thread. doInBackground stores the listener in a field, and onPostExecute reads that field
 * later.
 */
package app.forecast;

import android.content.Context;
import android.os.AsyncTask;

import app.solar.GeneralGeoLocation;

import com.privelor.dminder.model.Forecast;

import java.util.Collections;
import java.util.List;

/**
 *  Loads the week's forecasts for the listener's address off the main thread and hands them back.
 */
public class ForecastTask extends AsyncTask<ForecastListener, Void, List<Forecast>> {

    public ForecastListener listener;

    @Override
    protected List<Forecast> doInBackground(ForecastListener... listeners) {
        // Only the first listener passed to execute is used.
        listener = listeners[0];
        GeneralGeoLocation address = listener.getAddress();
        Context context = listener.getContext();
        // Both this early return and the one below give a list, never null.
        if (address == null || context == null) {
            return Collections.emptyList();
        }
        List<Forecast> forecasts = new ForecastRepository(
                new ForecastApi(address, ForecastApi.baseUrl(context))).getForecasts();
        return forecasts != null ? forecasts : Collections.<Forecast>emptyList();
    }

    @Override
    protected void onPostExecute(List<Forecast> forecasts) {
        listener.onForecastsUpdated(forecasts);
    }
}
