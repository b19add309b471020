/*
 * Keeps solar sessions per user in an instance map. The D-amount totals and the oldest-session
 * query are forwarded to a static delegate shared by all instances. Without a delegate those calls
 * throw UnsupportedOperationException, so setDelegate must run before them. Counting,
 * latest-session lookup and save use only the map.
 */
package com.privelor.dminder.database;

import app.solar.IntHolder;

import com.privelor.dminder.model.User;
import com.privelor.solar.SolarSession;

import com.privelor.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InMemorySolarSessionDAO implements SolarSessionDAO {


    /**
     * Static, so one delegate serves every instance and stays set until it is replaced.
     */
    private static SolarSessionDAODelegate delegate;

    /**
     * Keyed by User, so lookups rely on User's equals and hashCode; sessions are found only with a
     * user equal to the one they were saved under.
     */
    private final Map<User, List<SolarSession>> sessions = new HashMap<>();

    public static void setDelegate(SolarSessionDAODelegate delegate) {
        InMemorySolarSessionDAO.delegate = delegate;
    }

    @Override
    public IntHolder amountOfDFor(User user, Date date) {
        if (delegate == null){
            throw new UnsupportedOperationException();
        }
        return delegate.amountOfDFor(user, date);
    }

    @Override
    public IntHolder amountOfDForLastNDays(User user, int days) {
        if (delegate == null){
            throw new UnsupportedOperationException();
        }
        return delegate.amountOfDForLastNDays(user, days);
    }

    @Override
    public Long countSessionsOnDate(User user, Date date) {
        // Counts the user's sessions whose start falls on the same day as date; a user with no
        // saved sessions gives 0.
        long count = 0L;
        List<SolarSession> userSessions = sessions.get(user);
        if (userSessions == null){
            return count;
        } else {
            for (SolarSession session : userSessions){
                if (DateUtils.isSameDay(session.getStart(), date)){
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public SolarSession getLatestSession(User user) {
        List<SolarSession> userSessions = sessions.get(user);
        if (userSessions == null || userSessions.size() == 0){
            return null;
        } else {
            // Starts from the first saved session and keeps any whose start compares as 1 against
            // the current latest, so among equal starts the earliest saved one wins.
            SolarSession latest = userSessions.get(0);
            for (SolarSession session : userSessions){
                if (session.getStart().compareTo(latest.getStart()) == 1){
                    latest = session;
                }
            }
            return latest;
        }
    }

    @Override
    public SolarSession getOldestSession(User user) {
        if (delegate == null){
            throw new UnsupportedOperationException();
        }
        return delegate.getOldestSession(user);
    }

    @Override
    public List<SolarSession> getUserSessionsForLastNDays(User user, int numberOfdays) {
       throw new UnsupportedOperationException();
    }

    @Override
    public void remove(SolarSession session) {

    }

    @Override
    public void save(SolarSession session) {
        // The user's list is created on the first save; sessions are appended in save order and
        // duplicates are kept.
        User user = session.getUser();
        if (sessions.get(user) == null) sessions.put(user, new ArrayList<SolarSession>());
        sessions.get(user).add(session);
    }

    /**
     * Supplies the totals and the oldest-session query that this class does not compute from its
     * own map.
     */
    public static interface SolarSessionDAODelegate {
        IntHolder amountOfDFor(User user, Date date);
        IntHolder amountOfDForLastNDays(User user, int numberOfdays);
        SolarSession getOldestSession(User user);
    }
}
