/*
 * Builds the dashboard under Robolectric and checks its navigation drawer: each row id, chosen
 * through NavigationDrawerFragment.selectItem, must start the expected activity, and some rows
 * must be hidden depending on the app tier. dashboard() starts the activity, runs the main looper
 * and drains every activity already started, so the queue holds only what a later selection
 * starts. row() looks an id up among the adapter's groups and their children. The second test
 * writes the Premium tier before building a second dashboard, so only that build sees it.
 */
package com.privelor.dminder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.privelor.components.help.swipeguides.TimerSwipeGuideActivity;
import com.privelor.dminder.application.ApplicationTier;
import com.privelor.dminder.billing.UpgradeActivity;
import com.privelor.dminder.events.AnnualEventsViewerActivity;
import com.privelor.dminder.history.DosesListActivity;
import com.privelor.dminder.home.CurrentConditionsActivity;
import com.privelor.dminder.settings.PreferencesActivity;
import com.privelor.dminder.settings.SimpleActivity;
import com.privelor.dminder.statistics.ReportsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.Map;

import app.click.NavDrawerAdapter;
import app.click.NavEntry;
import app.premium.AppSettings;

/** The drawer of the dashboard: its rows, the screen each opens (ComponentMapper), the hidden rows. */
@RunWith(RobolectricTestRunner.class)
public class NavigationDrawerTest {

    /**
     * Robolectric's application for the current test; the premium test writes the tier through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each call builds a new activity through create, start, resume and visible. The loop pops one
     * started intent per pass until getNextStartedActivity returns null, so the queue is empty for
     * the test's own assertions.
     */
    private CurrentConditionsActivity dashboard() {
        CurrentConditionsActivity activity = Robolectric.buildActivity(CurrentConditionsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // a fresh install routes to onboarding first: not the drawer's business
        }
        return activity;
    }

    /**
     * Checks each group before its children and returns the first match in adapter order, or null.
     * An id used on both levels therefore resolves to the group.
     */
    private static NavEntry row(NavDrawerAdapter adapter, int id) {
        for (int g = 0; g < adapter.getGroupCount(); g++) {
            NavEntry group = (NavEntry) adapter.getGroupItem(g);
            if (group.id == id) return group;
            if (group.findChildById(id) != null) return group.findChildById(id);
        }
        return null;
    }

    @Test
    public void eachRowOpensItsScreen() {
        CurrentConditionsActivity activity = dashboard();
        NavigationDrawerFragment drawer = activity.drawerFragment;
        assertTrue(drawer.isDrawerOpen()); // first start: the user has not learned the drawer yet
        // The drawer has six top-level groups, and adding or removing one breaks this count; child
        // rows are reached through row().
        assertEquals(6, drawer.drawerListView.getExpandableListAdapter().getGroupCount());

        // Maps each row id to the activity it must start. HashMap iteration order is unspecified,
        // so no check may depend on a row selected before it.
        Map<Integer, Class<?>> screens = new HashMap<>();
        screens.put(1, ReportsActivity.class);
        screens.put(2, DosesListActivity.class);
        screens.put(3, AnnualEventsViewerActivity.class);
        // These seven ids all open SimpleActivity, which tells them apart by the
        // DrawerSelectedItem extra checked below.
        for (int id : new int[] {5, 6, 7, 8, 9, 13, 16}) screens.put(id, SimpleActivity.class);
        screens.put(10, PreferencesActivity.class);
        screens.put(11, UpgradeActivity.class);
        screens.put(14, TimerSwipeGuideActivity.class);
        for (Map.Entry<Integer, Class<?>> e : screens.entrySet()) {
            // Goes through row(), so an id missing from the adapter fails here with a
            // NullPointerException instead of passing silently.
            NavigationDrawerFragment.selectItem(drawer, row(drawer.adapter, e.getKey()).id);
            // getNextStartedActivity removes the intent it returns, so each pass sees only what
            // its own selection started.
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals("row " + e.getKey(), e.getValue().getName(), started.getComponent().getClassName());
            if (e.getValue() == SimpleActivity.class) {
                // For example, id 7 must reach SimpleActivity with DrawerSelectedItem 7; -1 is
                // returned only when the extra is absent.
                assertEquals(e.getKey().intValue(), started.getIntExtra("DrawerSelectedItem", -1));
            }
        }
        // Home is the screen in front: not started again
        NavigationDrawerFragment.selectItem(drawer, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void upgradeRowHiddenWhenPremiumAndSensorRowWithoutSensor() {
        // This dashboard is built on the default tier, before any mode is written.
        NavDrawerAdapter free = dashboard().drawerFragment.adapter;
        assertFalse(row(free, 11).hidden);
        assertTrue(row(free, 15).hidden); // no UV sensor on this device

        // The adapter built next must read this tier, so the write has to come before the second
        // dashboard().
        AppSettings.setApplicationMode(ApplicationTier.Premium, app);
        NavDrawerAdapter premium = dashboard().drawerFragment.adapter;
        assertTrue(row(premium, 11).hidden);
        // Row 10, which opens PreferencesActivity, stays visible in Premium, while row 11, which
        // opens UpgradeActivity, is hidden.
        assertFalse(row(premium, 10).hidden);
    }
}
