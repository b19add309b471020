/*
 * Stores, deletes and fetches daily UV index rows. A row is found by a location string, made from
 * a geo location by DailyUVIndex.locationFromAddress, together with an exact date value. Saving
 * does not request a backup.
 */
package com.privelor.dminder.database;

import app.solar.GeneralGeoLocation;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.SelectArg;
import com.privelor.dminder.model.DailyUVIndex;

import java.sql.SQLException;
import java.util.Date;

public final class SQLiteDailyUVIndexDAO extends SQLiteDAOImpl<DailyUVIndex, Integer> implements DailyUVIndexDAO {

    private static final String LOCATION_FIELD = "location";
    private static final String DATE_FIELD = "date";


    public SQLiteDailyUVIndexDAO(Dao<DailyUVIndex, Integer> dao) {
        super(dao);
    }

    @Override
    public void save(DailyUVIndex value) {
        createOrUpdate(value);
    }

    @Override
    public void deleteDailyUVIndex(DailyUVIndex value) {
        delete(value);
    }


    @Override
    public DailyUVIndex getDailyUVIndexByDate(GeneralGeoLocation location, Date date) {
        try {
            // SelectArg sends the location string as a bound parameter, so quotes in an address
            // cannot break the SQL. The date must equal the stored value exactly, so a date
            // carrying a different time of day finds no row.
            final PreparedQuery<DailyUVIndex> query =
                    queryBuilder()
                    .where()
                    .eq(LOCATION_FIELD, new SelectArg(DailyUVIndex.locationFromAddress(location)))
                    .and()
                    .eq(DATE_FIELD, date).prepare();
            return queryForFirst(query);
        } catch (SQLException e) {
            Log.e(Tag, "Error on getDailyUVIndexByDate", e);
            return null;
        }
    }

}
