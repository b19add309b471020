/*
 * Robolectric tests of the Reports screen, backed by a real SQLite database client installed in
 * DatabaseManager before each test. Helpers save an owner, one-minute sun sessions and supplement
 * doses dated a whole number of days back. gauges reads each gauge row of the report fragment into
 * a "value[max] @progress" string, with the estimate first. One test opens the report from the
 * dashboard's D-level card and checks totals, the estimate, the banner and the delayed purchase
 * check. The others check that premium shows no banner and starts no service, and that an empty
 * history shows zeros against the same targets.
 */
package com.privelor.dminder.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.premium.AppSettings;
import app.report.ReportsFragment;
import app.solar.IntHolder;

import com.privelor.components.HealthyRangeGauge;
import com.privelor.dminder.R;
import com.privelor.dminder.application.ApplicationTier;
import com.privelor.dminder.billing.PaymentService;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.database.SQLiteDatabaseClient;
import com.privelor.dminder.home.CurrentConditionsActivity;
import com.privelor.dminder.model.SupplementDose;
import com.privelor.dminder.model.User;
import com.privelor.solar.Site;
import com.privelor.solar.SolarSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The Reports screen: totals of sun sessions and supplement doses, and the estimated blood D level. */
@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    /**
     * A new client for each test, so no saved data carries over between tests.
     */
    private SQLiteDatabaseClient db;

    @Before
    public void openDatabase() {
        db = new SQLiteDatabaseClient(RuntimeEnvironment.getApplication());
        // The app code reads through DatabaseManager, so it sees the same rows the helpers write
        // to db.
        DatabaseManager.getInstance().setDatabase(db);
    }

    /**
     * Moves back the given days, then back half the time since midnight, so the record falls
     * earlier on that calendar day; at 10:00 with 3 days it gives 05:00 three days ago, and with 0
     * days a time earlier today.
     */
    private static Date daysAgo(int days) {
        Calendar calendar = Calendar.getInstance();
        // Only hours and minutes count; seconds are ignored.
        long sinceMidnight = calendar.get(Calendar.HOUR_OF_DAY) * 3600_000L + calendar.get(Calendar.MINUTE) * 60_000L;
        calendar.add(Calendar.DAY_OF_YEAR, -days);
        calendar.setTimeInMillis(calendar.getTimeInMillis() - sinceMidnight / 2); // halfway between midnight and now
        return calendar.getTime();
    }

    private void session(User user, int daysAgo, int units) {
        Site.SiteBuilder site = new Site.SiteBuilder();
        site.name = "beach";
        SolarSession.SolarSessionBuilder session = new SolarSession.SolarSessionBuilder();
        session.user = user;
        session.site = new Site(site);
        session.start = daysAgo(daysAgo);
        session.end = new Date(session.start.getTime() + 60_000);
        // totalUnits are what the report adds up as sun amounts.
        session.totalUnits = new IntHolder(units);
        db.getSolarSessionDAO().save(new SolarSession(session));
    }

    private void dose(User user, int daysAgo, int amount) {
        db.getSupplementDoseDAO().save(new SupplementDose.Builder().user(user).amount(new IntHolder(amount)).on(daysAgo(daysAgo)).build());
    }

    private User owner() {
        // The weight of 176 goes into the blood level estimate.
        User owner = new User.Builder().name("owner").owner(true).weight(176).build();
        db.getUserDAO().save(owner);
        return owner;
    }

    /** Each gauge row's value and max_value texts and the needle's progress, the estimate first. */
    private static List<String> gauges(ReportsActivity activity) {
        // Runs pending layout work so the fragment's gauge rows exist before they are read.
        ShadowLooper.idleMainLooper();
        ReportsFragment fragment = (ReportsFragment) activity.getSupportFragmentManager().findFragmentByTag(ReportsFragment.TAG);
        LinearLayout container = fragment.gaugesContainer;
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            if (row.findViewById(R.id.gauge) == null) continue; // separator
            TextView max = row.findViewById(R.id.max_value);
            String text = ((TextView) row.findViewById(R.id.value)).getText().toString();
            int progress = ((HealthyRangeGauge) row.findViewById(R.id.gauge)).getProgress();
            // With max_value shown, the value and max texts are joined, as in "5" + " /5 K"; the
            // estimate row hides its max and reads just "31", each with " @" and the gauge
            // progress.
            shown.add((max.getVisibility() == View.VISIBLE ? text + max.getText() : text) + " @" + progress);
        }
        return shown;
    }

    @Test
    public void reportShowsTotalsAndEstimateForTheDoses() {
        User owner = owner();
        // 90 days: 45000 from the sun and 180000 from supplements, oldest 22 days ago
        session(owner, 0, 5000);
        session(owner, 3, 15000);
        session(owner, 20, 25000);
        // Four doses of 45,000 make 180,000, the newest one day ago and the oldest 22 days ago.
        for (int days : new int[] {1, 8, 15, 22}) dose(owner, days, 45000);

        // opened from the dashboard's D-level card
        CurrentConditionsActivity dashboard = Robolectric.buildActivity(CurrentConditionsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        while (shadowOf(dashboard).getNextStartedActivity() != null) { } // routing is not the report's business
        // The click target is the card's content view inside the D-level progress card.
        dashboard.findViewById(R.id.d_level_progress).findViewById(R.id.content).performClick();
        Intent opened = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(ReportsActivity.class.getName(), opened.getComponent().getClassName());
        // Building the report from the captured intent mirrors how the dashboard opened it.
        ReportsActivity activity = Robolectric.buildActivity(ReportsActivity.class, opened).setup().get();
        // daily averages 2000 + 500 at 176 lb: 0.4 * 25 + 4.2 * 5 = 31 ng/mL, 31 of 165 on the gauge;
        // totals against a target of 35000 a week, half the dial at the target
        assertEquals(List.of("31 @19", "5 /5 K @50", "65 /35 K @93", "225 /150 K @75", "225 /450 K @25"), gauges(activity));

        // a free user gets the banner and, 250 ms after the resume, the purchase check
        assertTrue(activity.findViewById(R.id.adView).getLayoutParams().height != 0);
        // Clearing earlier service starts leaves only what the delayed check starts.
        shadowOf(activity.getApplication()).clearStartedServices();
        // Advancing the main looper by 250 ms runs the check posted when the screen resumed.
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        assertEquals(PaymentService.class.getName(), shadowOf(activity.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void premiumHasNoBannerAndNoPurchaseCheck() {
        owner();
        // The tier is set before the activity is built, so the screen reads premium from the
        // start.
        AppSettings.setApplicationMode(ApplicationTier.Premium, RuntimeEnvironment.getApplication());
        ReportsActivity activity = Robolectric.buildActivity(ReportsActivity.class).setup().get();
        assertEquals(0, activity.findViewById(R.id.adView).getLayoutParams().height);
        shadowOf(activity.getApplication()).clearStartedServices();
        ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(activity.getApplication()).getNextStartedService());
    }

    @Test
    public void reportWithNoDataShowsZeros() {
        owner();
        ReportsActivity activity = Robolectric.buildActivity(ReportsActivity.class).setup().get();
        // With no data every total and progress is 0, while the targets are still shown.
        assertEquals(List.of("0 @0", "0 /5 K @0", "0 /35 K @0", "0 /150 K @0", "0 /450 K @0"), gauges(activity));
    }
}
