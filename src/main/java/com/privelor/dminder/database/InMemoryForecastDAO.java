/*
 * Map-backed forecast store. Each forecast is keyed by its location string joined to its day, so a
 * second forecast for the same location and day replaces the first. Lookups turn a
 * GeneralGeoLocation into text with Forecast.locationFromAddress, while save and delete use the
 * forecast's stored location string. Both must therefore yield identical text for a lookup to find
 * a saved forecast. The range query filters by exact timestamps rather than whole days.
 */
package com.privelor.dminder.database;

import app.solar.GeneralGeoLocation;

import com.privelor.dminder.model.Forecast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InMemoryForecastDAO implements ForecastDAO {

    private static final Logger log = LoggerFactory.getLogger(InMemoryForecastDAO.class);
    private final Map<String, Forecast> forecasts = new HashMap<>();

    private String keyFor(String location, Date datetime){
        SimpleDateFormat dayFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // Puts the location directly before the dd-MM-yyyy day with no separator; a null location
        // appends the text "null" and still forms a key.
        return new StringBuilder("").append(location).append(dayFormat.format(datetime)).toString();
    }

    @Override
    public int clearForecastsForLocation(GeneralGeoLocation currentGeoLocation) {
        int count = forecasts.size();
        forecasts.clear();
        return count;
    }

    @Override
    public Forecast getForecastByLocationAndDate(GeneralGeoLocation location, Date sunriseDate) {
        return forecasts.get(keyFor(Forecast.locationFromAddress(location), sunriseDate));
    }

    @Override
    public List<Forecast> getForecastsForNextNDays(GeneralGeoLocation location, Date fromDate, int numberOfDays) {
        // Copies the values so that filtering and sorting never touch the map itself.
        List<Forecast> allForecasts = new ArrayList<>(forecasts.values());
        log.debug("all forecasts size {}", allForecasts.size());
        String locationAddress = Forecast.locationFromAddress(location);
        Calendar calFrom = Calendar.getInstance(Locale.ENGLISH);
        calFrom.setTime(fromDate);
        // Calendar.add rolls over month and year ends; the window is fromDate up to, but not
        // including, fromDate plus numberOfDays days.
        calFrom.add(Calendar.DAY_OF_YEAR, numberOfDays);
        Date toDate = calFrom.getTime();
        List<Forecast> forecastsForNextNDays = new ArrayList<>();
        for (Forecast forecast : allForecasts){
            // A compareTo result of -1 marks a date before fromDate, so such forecasts are
            // dropped. With numberOfDays 3 and a midday fromDate, a forecast at midday three days
            // later is excluded because before is strict.
            if (forecast.getLocation().equals(locationAddress)
                    && forecast.getDate().compareTo(fromDate) != -1
                    && forecast.getDate().before(toDate)){
                forecastsForNextNDays.add(forecast);
            }
        }
        // Sorts the result by date, earliest first.
        Collections.sort(forecastsForNextNDays, new Comparator<Forecast>() {
            @Override
            public int compare(Forecast lhs, Forecast rhs) {
                return lhs.getDate().compareTo(rhs.getDate());
            }
        });
        return forecastsForNextNDays;
    }

    @Override
    public void deleteForecast(Forecast forecast) {
        // Skips a null forecast or a null date, which would otherwise throw while the key is
        // formatted.
        if (forecast != null && forecast.getDate() != null) {
            forecasts.remove(keyFor(forecast.getLocation(), forecast.getDate()));
        }
    }

    @Override
    public void save(Forecast forecast) {
        forecasts.put(keyFor(forecast.getLocation(), forecast.getDate()), forecast);
    }
}
