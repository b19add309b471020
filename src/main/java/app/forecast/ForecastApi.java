/*
 * Fetches a daily forecast for one fixed location from a remote JSON service and turns each day
 * into a DailyForecast. fetch builds the request URL from the base address and the location's
 * coordinates and reads the body through UrlReader. It then takes the array at daily.data and
 * hands it to parseDays, which adds an estimated peak UV index from the sun's highest elevation
 * and the day's ozone.
 */
package app.forecast;

import app.solar.GeneralGeoLocation;
import app.solar.SolarConditions;
import app.solar.SolarCalculator;

import com.privelor.dminder.R;
import com.privelor.solar.UVIndexComputer;
import com.privelor.solar.timer.UVIndexComputed;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 *  Proxy to the Forecast.io API.
 */
public class ForecastApi implements ForecastSource {

    public final Logger log = LoggerFactory.getLogger(ForecastApi.class);

    public final GeneralGeoLocation location;
    public final UrlReader fetcher = new UrlReader();
    public final String apiBase;

    public ForecastApi(GeneralGeoLocation location, String apiBase) {
        this.location = location;
        this.apiBase = apiBase;
    }

    /**
     * The service's base URL: the "forecast_api_base_url" preference, else the string resource of
     * that name.
     */
    public static String baseUrl(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context)
                .getString("forecast_api_base_url", context.getString(R.string.forecast_api_base_url));
    }

    @Override
    public GeneralGeoLocation getLocation() {
        return location;
    }

    @Override
    public ForecastResult fetch() {

        ForecastResult r = null;
        try {
            String url = buildUrl();
            String res;
            try {
                res = fetcher.readUrl(url);
            } catch (IOException e) {
                fetcher.log.error("Error querying remote API.", e);
                res = null;
            }
            JSONObject jObj = (JSONObject)new JSONTokener(res).nextValue();
            // Expects a top-level object with a daily object holding a data array; any other shape
            // throws here and fetch returns null.
            JSONArray daily = (JSONArray)((JSONObject)jObj.get("daily")).get("data");
            List<DailyForecast> data = parseDays(daily);
            r = new ForecastResult(data);
            log.trace(String.valueOf(jObj));
            log.debug("daily forecasts [{}]: {}", daily.length(), daily.get(0).toString());
        } catch (Exception e) {
            log.error("Error fetching forecast.", e);
        }
        return r;
    }

    /**
     *  Pull relevant fields for each day from JSON.
     */
    public final List<DailyForecast> parseDays(JSONArray days) {

        List<DailyForecast> forecasts = new ArrayList<>();

        for (int i = 0; i < days.length(); i++) {
            try {
                JSONObject day = (JSONObject)days.get(i);

                // The service gives time in Unix seconds, while Date needs milliseconds.
                Date time = new Date(day.getLong("time") * 1000);
                double ozone = day.getDouble("ozone");

                SolarConditions conditions = new SolarCalculator().calculate(time, location);

                LoggerFactory.getLogger(UVIndexComputer.class);
                // Elevation and ozone are rounded to whole numbers before the UV estimate, so 59.6
                // degrees is treated as 60.
                int elevation = (int)Math.round(conditions.maxElevationAngle);
                int roundedOzone = (int)Math.round(ozone);
                if (elevation > 90) {
                    // This exception is not a JSONException, so it leaves the loop and parseDays
                    // entirely, and fetch returns null for all days.
                    throw new IllegalArgumentException("The elevation angle cannot exceed 90\u00ba!");
                }
                double estimatedUvIndex;
                if (elevation < 0) {
                    // sun stays below the horizon
                    estimatedUvIndex = 0.0;
                } else {
                    // Clear-sky UV is cos(zenith)^2.42 times 12.5, then scaled for ozone relative
                    // to 300: at 60 degrees elevation cos 30 degrees is 0.866, giving about 8.83;
                    // ozone 330 multiplies that by 1.1^-1.23, about 0.889, for about 7.85.
                    double clearSky = Math.pow(Math.cos(Math.toRadians(90 - elevation)), 2.42) * 12.5;
                    estimatedUvIndex = Math.pow(roundedOzone / 300.0, -1.23) * clearSky;
                }

                final UVIndexComputed.UVIndexComputedBuilder builder = new UVIndexComputed.UVIndexComputedBuilder();
                builder.value = estimatedUvIndex;
                UVIndexComputed uvMax = new UVIndexComputed(builder);

                DailyForecast.Builder dayBuilder = new DailyForecast.Builder();
                dayBuilder.time = time;
                dayBuilder.location = location;
                dayBuilder.maxTemperature = day.getInt("temperatureMax");
                dayBuilder.ozone = ozone;
                dayBuilder.cloudCover = day.getDouble("cloudCover");
                dayBuilder.uvIndex = uvMax;
                DailyForecast df = new DailyForecast(dayBuilder);

                forecasts.add(df);

            } catch (JSONException e) {
                log.error("Error extracting forecast.", e);
            }
        }

        return forecasts;
    }

    /**
     * The path is base, key segment, then latitude,longitude, each rounded to one decimal with
     * Locale.US so the separator is a dot: 40.7128 becomes 40.7.
     */
    public String buildUrl() {
        return MessageFormat.format("{0}/{1}/{2},{3}", apiBase, "YOUR_FORECAST_IO_API_KEY",
                String.format(Locale.US, "%.1f", location.latitude), String.format(Locale.US, "%.1f", location.longitude));
    }
}
