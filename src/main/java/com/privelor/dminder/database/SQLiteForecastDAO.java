/*
 * Reads, saves and deletes weather forecasts stored per location string and date. Single lookups
 * need an exact date match. Range lookups cover a span of days that starts at the given date and
 * is sorted oldest first. Reads log failures and return null or an empty list. Clearing a
 * location's forecasts returns how many rows were removed.
 */
package com.privelor.dminder.database;

import app.solar.GeneralGeoLocation;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.SelectArg;
import com.privelor.dminder.model.Forecast;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class SQLiteForecastDAO extends SQLiteDAOImpl<Forecast, Integer> implements ForecastDAO {

    private static final String LOCATION_FIELD = "location";
    private static final String DATE_FIELD = "date";

    public SQLiteForecastDAO(Dao<Forecast, Integer> dao) {
        super(dao);
    }

    @Override
    public Forecast getForecastByLocationAndDate(GeneralGeoLocation location, Date date) {
        try {
            final PreparedQuery<Forecast> query = queryBuilder()
                    .where()
                    .eq(LOCATION_FIELD, new SelectArg(Forecast.locationFromAddress(location)))
                    .and()
                    .eq(DATE_FIELD, date)
                    .prepare();
            return queryForFirst(query); //can return null
        } catch (SQLException e) {
            Log.e(Tag, "Error on getForecastByLocationAndDate", e);
            return null;
        }
    }

    @Override
    public List<Forecast> getForecastsForNextNDays(GeneralGeoLocation location, Date startDay, int MAX_FORECAST_DAYS) {
        // The last day is startDay plus (MAX_FORECAST_DAYS - 1) days. With 3, a start on day 10
        // gives day 12, and the inclusive between covers days 10, 11 and 12. A value of 0 gives
        // the day before the start, so nothing matches.
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTime(startDay);
        // Only startDay's time of day carries over to lastDay, so rows stamped later on the last
        // day than the start time fall outside the range.
        calendar.add(Calendar.DAY_OF_YEAR, MAX_FORECAST_DAYS - 1);
        Date lastDay = calendar.getTime();

        try {
            // Ascending date order returns the forecasts in day order for the caller.
            final PreparedQuery<Forecast> query = queryBuilder()
                    .orderBy(DATE_FIELD, true)
                    .where()
                    .eq(LOCATION_FIELD, new SelectArg(Forecast.locationFromAddress(location)))
                    .and()
                    .between(DATE_FIELD, startDay, lastDay)
                    .prepare();
            return query(query);
        } catch (SQLException e) {
            Log.e(Tag, "Error on getForecastsForNextNDays", e);
            return Collections.emptyList();
        }

    }

    @Override
    public void save(Forecast forecast) {
        createOrUpdate(forecast);
    }

    @Override
    public void deleteForecast(Forecast forecast) {
        delete(forecast);
    }

    @Override
    public int clearForecastsForLocation(GeneralGeoLocation location) {
        // Returns the number of rows removed. Unlike the reads here, a SQLException from the
        // delete reaches the caller, wrapped in a RuntimeException.
        try {
            DeleteBuilder<Forecast, Integer> deleteBuilder = deleteBuilder();
            // Removes every forecast for this location, whatever its date.
            deleteBuilder.where().eq(LOCATION_FIELD, new SelectArg(Forecast.locationFromAddress(location)));
            return deleteBuilder.delete();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }

    }
}
