/*
 * Queries a user's sun exposure sessions by their start time. It sums session units over a day or
 * a recent span, counts sessions on a day, finds the newest and oldest session, and lists recent
 * sessions. A null user gives a zero, null or empty result before any query runs. Saving and
 * removing request a backup. Saving an existing session also updates its Site through the site DAO
 * injected by the database client.
 */
package com.privelor.dminder.database;

import android.util.Log;

import app.solar.IntHolder;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.privelor.dminder.model.User;
import com.privelor.solar.Site;
import com.privelor.solar.SolarSession;

import com.privelor.util.DateUtils;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class SQLiteSolarSessionDAO extends SQLiteDAOImpl<SolarSession, Integer> implements SolarSessionDAO {

    /**
     * Hides the inherited Tag, so this class's own log lines use its own tag.
     */
    private static final String Tag = "SQLiteSolarSessionDAO";
    private static final String USER_FIELD = "user_id";
    private static final String DATE_FIELD = "start";
    private static final String TOTAL_UNITS_FIELD = "totalUnits";
    /**
     * Set by the database client right after construction. It stays null if it is never set, and
     * save then only logs.
     */
    private SQLiteDAOImpl<Site, Integer> siteDAO;


    public SQLiteSolarSessionDAO(Dao<SolarSession, Integer> dao) {
        super(dao);
    }

    /**
     * Builds a SUM over totalUnits for the user's sessions with start between low and high, then
     * runs it as raw SQL. The single cell comes back as a string.
     */
    private IntHolder amountOfDBetween(User user, Date low, Date high) {
        if (user == null) return new IntHolder(0);

        String strValue = null;
        try {
            QueryBuilder<SolarSession, Integer> queryBuilder = queryBuilder();
            // Raw SUM of the user's session units within the range
            queryBuilder.selectRaw("SUM("+TOTAL_UNITS_FIELD+")").orderBy(DATE_FIELD,false).where().eq(USER_FIELD, user).and().between(DATE_FIELD,low,high);
            String query = queryBuilder.prepareStatementString();
            // queryRaw returns null on failure, which leaves strValue null.
            GenericRawResults<String[]>  rawResults = queryRaw(query);
            if (rawResults!=null) {
                String[] results = rawResults.getFirstResult();
                if (results!=null)
                    strValue = results[0];
            }
        } catch (SQLException e) {
            Log.e(Tag, "Error on amountOfDBetween", e);
        }
        // SUM yields NULL when no rows match, so an empty range becomes 0 instead of failing in
        // parseInt.
        if (strValue==null)
            return new IntHolder(0);
        return new IntHolder(Integer.parseInt(strValue));
    }

    @Override
    public IntHolder amountOfDFor(User user, Date aDay) {
        // Spans the whole calendar day that contains aDay, as given by DateUtils' day bounds.
        Date low = DateUtils.getBeginningOfDate(aDay);
        Date high = DateUtils.getEndOfDate(low);
        return amountOfDBetween(user, low, high);
    }

    @Override
    public IntHolder amountOfDForLastNDays(User user, int days) {
        // The range runs from the start of the day N days ago up to now. With days = 7 it covers
        // the seven previous days plus today so far. With days = 0 it covers only today up to now.
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        Date high = calendar.getTime();
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        Date low = DateUtils.getBeginningOfDate(calendar.getTime());
        return amountOfDBetween(user, low, high);
    }

    @Override
    public Long countSessionsOnDate(User user, Date aDay) {
        // Returns a boxed Long, so the null-user and failure cases give 0L rather than null.
        if (user==null) return 0L;
        Date from = DateUtils.getBeginningOfDate(aDay);
        Date to = DateUtils.getEndOfDate(from);
        try {
            // setCountOf makes the prepared query a count, which countOf then runs.
            PreparedQuery<SolarSession> query =
                    queryBuilder().setCountOf(true)
                            .where()
                            .eq(USER_FIELD, user).and()
                            .between(DATE_FIELD, from, to)
                            .prepare();
            return countOf(query);
        } catch (SQLException e) {
            Log.e(Tag, "Error on countSessionsOnDate", e);
            return 0L;
        }

    }

    @Override
    public SolarSession getLatestSession(User currentUser) {
        if (currentUser==null) return null;
        try {
            // Sorting by start descending makes queryForFirst return the most recent session.
            // getOldestSession below sorts ascending for the earliest one.
            final PreparedQuery<SolarSession> query = queryBuilder().orderBy(DATE_FIELD, false)
                    .where()
                    .eq(USER_FIELD, currentUser)
                    .prepare();
            return queryForFirst(query);
        } catch (SQLException e) {
            Log.e(Tag, "Error on getLatestSession", e);
            return null;
        }
    }

    @Override
    public SolarSession getOldestSession(User currentUser) {
        if (currentUser==null) return null;
        try {
            final PreparedQuery<SolarSession> query = queryBuilder().orderBy(DATE_FIELD, true)
                    .where()
                    .eq(USER_FIELD, currentUser)
                    .prepare();
            return queryForFirst(query);
        } catch (SQLException e) {
            Log.e(Tag, "Error on getOldestSession", e);
            return null;
        }
    }

    public final SQLiteDAOImpl<Site, Integer> getSiteDAO() {
        return siteDAO;
    }

    public final void setSiteDAO(SQLiteDAOImpl<Site, Integer> siteDAO) {
        this.siteDAO = siteDAO;
    }

    @Override
    public List<SolarSession> getUserSessionsForLastNDays(User currentUser, int days) {
        if (currentUser ==null) return Collections.emptyList();
        // Unlike amountOfDForLastNDays, from is not moved to the start of a day. It is exactly now
        // minus the given number of days, to the same time of day.
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        Date to = calendar.getTime();
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        Date from = calendar.getTime();
        try {
            // Results come newest first.
            final PreparedQuery<SolarSession> query = queryBuilder().orderBy(DATE_FIELD, false)
                    .where()
                    .eq(USER_FIELD, currentUser)
                    .and()
                    .between(DATE_FIELD, from, to)
                    .prepare();
            return query(query);
        } catch (SQLException e) {
            Log.e(Tag, "Error on getUserSessionsForLastNDays", e);
            return Collections.emptyList();
        }
    }


    @Override
    public void remove(SolarSession session) {
        delete(session);
        requestBackup();
    }

    @Override
    public void save(SolarSession session) {
        // Only a session with an id gets its Site updated first. A new session with a null id
        // skips the site step.
        final Integer id = session.getId();
        if (id != null) {
            if (getSiteDAO() == null) {
                Log.e(Tag, "Site not updated...");
            } else {
                getSiteDAO().update(session.getSite());
            }
        }

        // Runs even when the site update was skipped or only logged. The backup request follows
        // regardless of whether the write succeeded.
        createOrUpdate(session);
        requestBackup();
    }

}
