/*
 * Map-backed DailyUVIndex store keyed only by calendar day. Location is ignored, so a second index
 * saved for the same day replaces the first.
 */
package com.privelor.dminder.database;

import app.solar.GeneralGeoLocation;

import com.privelor.dminder.model.DailyUVIndex;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class InMemoryDailyUVIndexDAO implements DailyUVIndexDAO {

    private final Map<String, DailyUVIndex> indexes = new HashMap<>();

    private String keyForDate(Date date){
        // Formats as day-month-year in the default time zone, so any two times on the same local
        // day share a key; a new formatter is built on each call, so none is shared.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        return dateFormat.format(date);
    }

    @Override
    public DailyUVIndex getDailyUVIndexByDate(GeneralGeoLocation location, Date date) {
        return indexes.get(keyForDate(date));
    }

    @Override
    public void deleteDailyUVIndex(DailyUVIndex forecast) {
        if (forecast != null && forecast.getDate() != null) {
            indexes.remove(keyForDate(forecast.getDate()));
        }
    }

    @Override
    public void save(DailyUVIndex forecast) {
        // A null date makes the formatter throw, whereas delete skips null dates.
        indexes.put(keyForDate(forecast.getDate()), forecast);
    }
}
