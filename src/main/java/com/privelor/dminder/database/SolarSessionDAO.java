package com.privelor.dminder.database;

import app.solar.IntHolder;

import com.privelor.dminder.model.User;
import com.privelor.solar.SolarSession;

import java.util.Date;
import java.util.List;

/**
 * Storage contract for solar sessions. Vitamin D amounts are returned wrapped in IntHolder.
 */
public interface SolarSessionDAO {
    public void save(SolarSession session);
    public void remove(SolarSession session);

    /**
     * @return the amount of vitamin D generated
     */
    public IntHolder amountOfDFor(User user, Date date);

    /**
     * @return the amount of vitamin D generated
     */
    public IntHolder amountOfDForLastNDays(User user, final int numDays);

    /**
     * Returns a boxed Long count of the user's sessions on the given date.
     */
    public Long countSessionsOnDate(User user, Date date);

    /**
     * Returns the user's newest or oldest session.
     */
    public SolarSession getLatestSession(User user);

    public SolarSession getOldestSession(User user);

    /**
     * Get the solar sessions going back N days starting from today.
     *
     * @param user the user for whom to query solar sessions
     * @param numDays the number of days to go back
     * @return a list of solar sessions
     */
    public List<SolarSession> getUserSessionsForLastNDays(final User user, final int numDays);

}
