/*
 * Checks the DAOs' date-range queries, totals and owner lookup against a fresh database for each
 * test. Helpers save users, half-hour solar sessions and supplement doses dated a set number of
 * days back. Each test then reads them back through the DAOs, or through
 * DailySupplementDoseManager. The client is also installed in the DatabaseManager singleton, so
 * code that reaches the database through that singleton reads and writes the same rows as the
 * test.
 */
package com.privelor.dminder.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import app.solar.IntHolder;

import com.privelor.dminder.doses.DailySupplementDoseManager;
import com.privelor.dminder.model.DailySupplementDose;
import com.privelor.dminder.model.SupplementDose;
import com.privelor.dminder.model.User;
import com.privelor.dminder.model.VitaminDSources;
import com.privelor.solar.Site;
import com.privelor.solar.SolarSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * The DAO rules the jobs rest on, through the real SQLiteDatabaseClient (d-minder.db) on
 * Robolectric's SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class SQLiteDAOTest {

    /**
     * Opened in openDatabase and closed in closeDatabase, so each test gets its own client.
     */
    private SQLiteDatabaseClient client;

    @Before
    public void openDatabase() {
        client = new SQLiteDatabaseClient(RuntimeEnvironment.getApplication());
        // The manager in dailySupplementDoseIsAddedForEachDaySince is built from the user alone
        // and gets no client, so the singleton is its route to this database.
        DatabaseManager.getInstance().setDatabase(client);
    }

    @After
    public void closeDatabase() {
        client.close();
    }

    /**
     * Returns the current moment moved back by days and set to hour:00. Seconds and milliseconds
     * keep their current values. A negative count moves forward, so daysAgo(-1, 12) is tomorrow at
     * noon.
     */
    private static Date daysAgo(int days, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        return calendar.getTime();
    }

    /**
     * The same User object is returned, and ownerIsLookedUpAndStaysUnique compares its getId with
     * the stored owner's, so the id must be readable on it after save.
     */
    private User savedUser(boolean owner) {
        User user = new User.Builder().name(owner ? "owner" : "guest").owner(owner).build();
        client.getUserDAO().save(user);
        return user;
    }

    private void saveSession(User user, Date start, int units) {
        Site.SiteBuilder site = new Site.SiteBuilder();
        site.name = "beach";
        site.latitude = 43.6;
        site.longitude = -79.4;
        SolarSession.SolarSessionBuilder session = new SolarSession.SolarSessionBuilder();
        session.user = user;
        session.site = new Site(site);
        session.start = start;
        // Each session ends 30 minutes after it starts: 30 * 60 * 1000 = 1,800,000 ms.
        session.end = new Date(start.getTime() + 30 * 60 * 1000);
        session.totalUnits = new IntHolder(units);
        client.getSolarSessionDAO().save(new SolarSession(session));
    }

    private void saveDose(User user, Date on, int amount) {
        client.getSupplementDoseDAO().save(new SupplementDose.Builder().user(user).amount(new IntHolder(amount)).on(on).build());
    }

    @Test
    public void solarSessionsAreFoundByDateRange() {
        User user = savedUser(true);
        // The session two days back falls inside a five-day window. The one ten days back falls
        // only inside the 30-day window.
        saveSession(user, daysAgo(2, 10), 1000);
        saveSession(user, daysAgo(10, 12), 400);

        List<SolarSession> lastFiveDays = client.getSolarSessionDAO().getUserSessionsForLastNDays(user, 5);
        assertEquals(1, lastFiveDays.size());
        assertEquals(1000, lastFiveDays.get(0).getTotalUnits().value);
        // Totals follow the same windows: 1000 for five days, and 1000 + 400 = 1400 for thirty.
        assertEquals(1000, client.getSolarSessionDAO().amountOfDForLastNDays(user, 5).value);
        assertEquals(1400, client.getSolarSessionDAO().amountOfDForLastNDays(user, 30).value);
        // Asking at 20:00 on the day of the 12:00 session still returns its 400, so the match is
        // by calendar day, not exact time. Likewise, midnight two days back counts the 10:00
        // session.
        assertEquals(400, client.getSolarSessionDAO().amountOfDFor(user, daysAgo(10, 20)).value);
        assertEquals(Long.valueOf(1), client.getSolarSessionDAO().countSessionsOnDate(user, daysAgo(2, 0)));
    }

    @Test
    public void supplementDosesAreFoundByDateRange() {
        User user = savedUser(true);
        // Doses one and twenty days back: only the first lies within seven days, and both lie
        // within thirty (500 + 700 = 1200).
        saveDose(user, daysAgo(1, 9), 500);
        saveDose(user, daysAgo(20, 9), 700);

        assertEquals(1, client.getSupplementDoseDAO().getUserDosesForLastNDays(user, 7).size());
        assertEquals(500, client.getSupplementDoseDAO().amountOfDForLastNDays(user, 7).value);
        assertEquals(1200, client.getSupplementDoseDAO().amountOfDForLastNDays(user, 30).value);
        // 18:00 twenty days back finds the 09:00 dose of that same day.
        List<SupplementDose> onDate = client.getSupplementDoseDAO().getUserDosesOnDate(user, daysAgo(20, 18));
        assertEquals(1, onDate.size());
        assertEquals(700, onDate.get(0).getAmount().value);
    }

    @Test
    public void ownerIsLookedUpAndStaysUnique() {
        // A database with no users has no owner, and getOwner returns null.
        assertNull(client.getUserDAO().getOwner());
        // A guest is saved before the owner, so a lookup that simply returned the first user would
        // fail the id check below.
        savedUser(false);
        User owner = savedUser(true);

        assertEquals(owner.getId(), client.getUserDAO().getOwner().getId());
        // A second owner must be refused with IllegalArgumentException. If save returns normally,
        // fail throws an AssertionError, which this catch does not swallow.
        try {
            savedUser(true);
            fail("a second owner was saved");
        } catch (IllegalArgumentException expected) {
            // the system already has an owner
        }
    }

    @Test
    public void dailySupplementDoseIsAddedForEachDaySince() {
        // The sources record is saved before the daily dose and the user that both refer to it.
        VitaminDSources sources = new VitaminDSources.Builder().amountTakenInFood(new IntHolder(0)).build();
        client.getVitaminDSourcesDAO().save(sources);
        // A daily amount of 1000 running from ten days back, so every day from the start date
        // given below onward is covered.
        client.getDailySupplementDoseDAO().save(new DailySupplementDose.Builder()
                .amount(new IntHolder(1000)).fromDate(daysAgo(10, 0)).vitaminDSources(sources).build());
        User user = new User.Builder().name("owner").owner(true).otherDSources(sources).build();
        client.getUserDAO().save(user);

        // Starting from 08:00 three days back, the checks below expect three doses of 1000, one of
        // them dated today and none dated tomorrow.
        new DailySupplementDoseManager(user).addDailyDosesSince(daysAgo(3, 8));

        List<SupplementDose> doses = client.getSupplementDoseDAO().getUserDosesForLastNDays(user, 7);
        assertEquals(3, doses.size());
        // Three doses of 1000 give 3000.
        assertEquals(3000, client.getSupplementDoseDAO().amountOfDForLastNDays(user, 7).value);
        assertEquals(1, client.getSupplementDoseDAO().getUserDosesOnDate(user, new Date()).size());
        // daysAgo(-1, 12) is tomorrow at noon, and no added dose may be dated ahead of today.
        assertEquals(0, client.getSupplementDoseDAO().getUserDosesOnDate(user, daysAgo(-1, 12)).size());
    }
}
