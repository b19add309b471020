/*
 * Serves five days of forecasts for the source's location from the database. It refetches from the
 * source and rewrites the stored rows when fewer or more than five are saved from today on.
 */
package app.forecast;

import app.solar.IntHolder;
import com.privelor.util.DateUtils;

import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.database.ForecastDAO;
import com.privelor.dminder.model.Forecast;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;


/**
 *  A repository for forecast data.
 */
public class ForecastRepository {

    public final ForecastSource source;

    public ForecastRepository(ForecastSource source) {
        this.source = source;
    }

    /**
     *  Get forecasts, replacing saved data if it's out of date.
     */
    public List<Forecast> getForecasts() {

        final Date today = DateUtils.getBeginningOfDate(new Date());

        List<Forecast> forecasts = getForecastsForLocation(today);

        // Only exactly five stored days count as up to date; any other count, or null, triggers a
        // fetch.
        if (forecasts != null && forecasts.size() == 5) {
            return forecasts;
        }

        final ForecastResult results = source.fetch();

        List<Forecast> fetched = new ArrayList<>();

        if (results != null) {
            ForecastDAO dao = DatabaseManager.getInstance().getForecastDAO();
            // Stored rows for the location are removed only once a result has arrived; the current
            // forecast is then saved first, followed by each day in order.
            dao.clearForecastsForLocation(source.getLocation());

            Forecast current = ForecastMapper.toForecast((DailyForecast) results.current);
            dao.save(current);
            fetched.add(current);

            for (DailyForecast day : (List<DailyForecast>) results.days) {
                Forecast forecast = ForecastMapper.toForecast(day);
                dao.save(forecast);
                fetched.add(forecast);
            }
        }

        if (fetched.size() > 0) {
            return fetched;
        }

        // Reached when the fetch failed or produced nothing, so the stale stored list, possibly
        // null or short, is returned.
        return forecasts;
    }

    private List<Forecast> getForecastsForLocation(Date from) {
        return DatabaseManager.getInstance().getForecastDAO()
                .getForecastsForNextNDays(source.getLocation(), from, 5);
    }

    /**
     *  Utility to convert between forecast models.
     */
    public static class ForecastMapper {

        public static Forecast toForecast(DailyForecast df) {

            Forecast forecast = new Forecast(df.location, df.time);
            forecast.setMaxTemperature(df.maxTemperature);
            forecast.setOzone(new IntHolder((int)Math.round(df.ozone)));
            // UV and ozone are rounded to integers, so 7.85 becomes 8, and the unit is always set
            // to Fahrenheit.
            forecast.setUvIndex((int)Math.round(df.uvIndex.getValue().floatValue()));
            forecast.setTemperatureUnit(Forecast.TemperatureUnit.Fahrenheit);

            return forecast;
        }
    }
}
