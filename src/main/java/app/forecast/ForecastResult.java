package app.forecast;

import java.util.List;

/**
 *  What a forecast source returns: the current day and the days after it.
 */
public class ForecastResult {

    public final DailyForecast current;
    public final List<DailyForecast> days;

    /**
     * The first day of the list is the current one; the rest are the following days.
     */
    public ForecastResult(List<DailyForecast> forecasts) {
        this.current = forecasts.get(0);
        this.days = forecasts.subList(1, forecasts.size());
    }
}
