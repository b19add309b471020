/*
 * Stores and queries a user's supplement doses through an ORMLite Dao keyed by Integer ids. save
 * and remove write through the inherited createOrUpdate and delete, then call requestBackup. Every
 * query filters on the user_id column. The date-window reads go back numDays days from now, pass
 * that start through DateUtils.getBeginningOfDate, and then either sum amount over the window or
 * list its doses newest first. SQL errors in the queries are logged and turned into 0, null or an
 * empty list instead of being thrown.
 */
package com.privelor.dminder.database;

import android.util.Log;

import app.solar.IntHolder;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.StatementBuilder;
import com.privelor.dminder.model.SupplementDose;
import com.privelor.dminder.model.User;

import com.privelor.util.DateUtils;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class SQLiteSupplementDoseDAO extends SQLiteDAOImpl<SupplementDose,Integer> implements SupplementDoseDAO {

    /**
     * Column names used by the query builders; they must match the SupplementDose table's columns.
     */
    private static final String DATE_FIELD = "takenOn";
    private static final String USER_FIELD = "user_id";
    private static final String AMOUNT_FIELD = "amount";

    public SQLiteSupplementDoseDAO(final Dao<SupplementDose, Integer> supplementDao) {
        super(supplementDao);
    }

    @Override
    public void save(final SupplementDose dose) {
        super.createOrUpdate(dose);
        requestBackup();
    }

    @Override
    public void remove(final SupplementDose dose) {
        super.delete(dose);
        requestBackup();
    }

    @Override
    public IntHolder amountOfDForLastNDays(final User user, final int numDays) {
        final Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        final Date todayLocal = calendar.getTime();
        // Example: with numDays 7 the calendar moves back seven days, and the window runs from
        // that day (after getBeginningOfDate) up to the current instant.
        calendar.add(Calendar.DAY_OF_YEAR, -numDays);
        final Date numDaysAgo = DateUtils.getBeginningOfDate(calendar.getTime());
        try {
            // Only SUM(amount) is selected, so the raw result is a single row with one column.
            final StatementBuilder queryBuilder = queryBuilder().selectRaw("SUM(" + AMOUNT_FIELD + ")").orderBy(DATE_FIELD, false);
            queryBuilder.where().eq(USER_FIELD, user).and().between(DATE_FIELD, numDaysAgo, todayLocal);
            String prepareStatementString = queryBuilder.prepareStatementString();
            GenericRawResults<String[]> results = super.queryRaw(prepareStatementString);
            if(results != null) {
                String[] firstResult = results.getFirstResult();
                // SUM over no matching rows yields SQL NULL, which arrives as a null string and is
                // reported as 0.
                return new IntHolder(firstResult != null && firstResult[0] != null ? Integer.parseInt(firstResult[0]) : 0);
            } else {
                return new IntHolder(0);
            }
        } catch (SQLException e) {
            Log.e(Tag, "Error on amountOfDForLastNDays", e);
            return new IntHolder(0);
        }
    }

    @Override
    public SupplementDose getLatestDose(final User user) {
        return getFirstDose(user, false);
    }

    @Override
    public SupplementDose getOldestDose(final User user) {
        return getFirstDose(user, true);
    }

    private SupplementDose getFirstDose(final User user, final boolean ascending) {
        try {
            // ascending true puts the oldest takenOn first and false the newest; queryForFirst
            // returns that row, or null when the user has no doses.
            PreparedQuery<SupplementDose> query = queryBuilder().orderBy(DATE_FIELD, ascending)
                    .where().eq(USER_FIELD, user).prepare();
            return super.queryForFirst(query);
        } catch (SQLException e) {
            Log.e(Tag, "Error on getFirstDose", e);
            return null;
        }
    }

    @Override
    public List<SupplementDose> getUserDosesForLastNDays(final User user, final int numDays) {
        final Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        final Date todayLocal = calendar.getTime();
        calendar.add(Calendar.DAY_OF_YEAR, -numDays);
        final Date numDaysAgo = DateUtils.getBeginningOfDate(calendar.getTime());
        // Builds the same window as amountOfDForLastNDays, so this list holds the doses that the
        // sum counts.
        return dosesBetween(user, numDaysAgo, todayLocal);
    }

    @Override
    public List<SupplementDose> getUserDosesOnDate(final User user, final Date date) {
        // The whole calendar day of the given date.
        final Date dayStart = DateUtils.getBeginningOfDate(date);
        final Date dayEnd = DateUtils.getEndOfDate(date);
        return dosesBetween(user, dayStart, dayEnd);
    }

    private List<SupplementDose> dosesBetween(final User user, final Date from, final Date to) {
        try {
            // BETWEEN includes both endpoints, and the results are sorted newest first.
            PreparedQuery<SupplementDose> query = queryBuilder().orderBy(DATE_FIELD, false)
                    .where().eq(USER_FIELD, user).and().between(DATE_FIELD, from, to).prepare();
            return super.query(query);
        } catch (SQLException e) {
            Log.e(Tag, "Error on dosesBetween", e);
            // Callers get an empty list on error, never null.
            return Collections.emptyList();
        }
    }
}
