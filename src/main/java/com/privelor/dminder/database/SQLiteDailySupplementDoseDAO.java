/*
 * Looks up the dose currently in effect for a vitamin D source and saves doses. A dose counts as
 * current when its to-date is null. Among such doses, the one with the latest from-date wins.
 * Saving writes the row and then asks the platform to back up the data.
 */
package com.privelor.dminder.database;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.privelor.dminder.model.DailySupplementDose;
import com.privelor.dminder.model.VitaminDSources;

import java.sql.SQLException;

public final class SQLiteDailySupplementDoseDAO extends SQLiteDAOImpl<DailySupplementDose, Integer> implements DailySupplementDoseDAO {

    private static final String FOREIGN_FIELD = "vitaminDSources_id";
    private static final String FROM_DATE_FIELD = "fromDate";
    private static final String TO_DATE_FIELD = "toDate";

    public SQLiteDailySupplementDoseDAO(Dao<DailySupplementDose, Integer> dao) {
        super(dao);
    }

    @Override
    public DailySupplementDose getCurrentSupplementDose(VitaminDSources dSources) {
        try {
            // Sorting by fromDate descending lets queryForFirst pick the newest open dose. If two
            // doses both have a null toDate and start on days 3 and 9, the day 9 dose is returned.
            final PreparedQuery<DailySupplementDose> query = queryBuilder().orderBy(FROM_DATE_FIELD,false)
                    .where()
                    .eq(FOREIGN_FIELD, dSources)
                    .and()
                    .isNull(TO_DATE_FIELD)
                    .prepare();
            return queryForFirst(query);
        } catch (SQLException e) {
            Log.e(Tag, "Error on getCurrentSupplementDose", e);
            return null;
        }
    }


    @Override
    public void save(DailySupplementDose dose) {
        // The backup request runs even when createOrUpdate fails, because that failure is only
        // logged.
        createOrUpdate(dose);
        requestBackup();
    }

}
