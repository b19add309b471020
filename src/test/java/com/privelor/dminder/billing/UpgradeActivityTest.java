/*
 * Drives the Upgrade screen, opened from the dashboard's drawer, through four outcomes: billing
 * unavailable, a completed purchase, a cancelled purchase and a missing product. openWith() puts a
 * TestBillingClient into UpgradeActivity's billingClient field after create() and before start().
 * The purchase work runs off the main thread, so waitFor() alternates short sleeps with
 * main-looper idles until a condition holds or about five seconds pass. Results are checked on the
 * Upgrade screen, in AppSettings and the preferences, and on a freshly built dashboard, through
 * its ad count and whether its Upgrade row is hidden.
 */
package com.privelor.dminder.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.privelor.dminder.DMinderBaseActivity;
import com.privelor.dminder.NavigationDrawerFragment;
import com.privelor.dminder.R;
import com.privelor.dminder.application.ApplicationTier;
import com.privelor.dminder.home.CurrentConditionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import app.premium.AppSettings;

/** The drawer's Upgrade row: the in-app purchase of Premium through Google Play billing. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds and idles a dashboard, then pops every started activity, so later checks see only
     * activities started afterwards.
     */
    private CurrentConditionsActivity dashboard() {
        CurrentConditionsActivity activity = Robolectric.buildActivity(CurrentConditionsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // a fresh install routes to onboarding first
        }
        return activity;
    }

    private static boolean upgradeRowHidden(DMinderBaseActivity screen) {
        return rowHidden(screen.drawerFragment);
    }

    /**
     * Searches only the groups' children for row 11 and returns its hidden flag. If no group holds
     * that row, it throws an AssertionError.
     */
    private static boolean rowHidden(NavigationDrawerFragment drawer) {
        for (int g = 0; g < drawer.adapter.getGroupCount(); g++) {
            app.click.NavEntry group = (app.click.NavEntry) drawer.adapter.getGroupItem(g);
            if (group.findChildById(11) != null) return group.findChildById(11).hidden;
        }
        throw new AssertionError("no Upgrade row");
    }

    /**
     * Counts the children of the ad container; the tests expect 1 on the free tier and 0 on
     * Premium.
     */
    private static int ads(CurrentConditionsActivity home) {
        return ((ViewGroup) home.findViewById(R.id.ad_view_container)).getChildCount();
    }

    /**
     * Selecting row 11 must start UpgradeActivity. That intent builds the activity, which is only
     * created here, so callers can change it before start().
     */
    private ActivityController<UpgradeActivity> openUpgradeFromDrawer() {
        CurrentConditionsActivity home = dashboard();
        NavigationDrawerFragment.selectItem(home.drawerFragment, 11);
        Intent upgrade = shadowOf(home).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        return Robolectric.buildActivity(UpgradeActivity.class, upgrade).create();
    }

    private String modeText(UpgradeActivity screen) {
        return ((TextView) screen.findViewById(R.id.free_or_premium)).getText().toString();
    }

    @Test
    public void withoutGooglePlayTheFreeUserIsToldBillingIsUnavailableAndStaysFree() {
        // No TestBillingClient is set here, so the screen uses its own client, and the test
        // expects the try-later alert.
        UpgradeActivity screen = openUpgradeFromDrawer().start().resume().visible().get();
        assertEquals(app.getString(R.string.mode_is_free), modeText(screen));

        screen.findViewById(R.id.upgrade_button).performClick();
        // Runs the work the click posted, so the alert exists before it is read.
        ShadowLooper.idleMainLooper();

        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.billingClient_issue_try_later), shadowOf(alert).getMessage().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.screen_main).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.upgrade_button).getVisibility());
        assertEquals(ApplicationTier.Free, AppSettings.getApplicationMode(app));
        assertFalse(AppSettings.getApplicationMode(app).active);
        // A new dashboard after the failed attempt must still show one ad and a visible Upgrade
        // row.
        CurrentConditionsActivity home = dashboard();
        assertEquals(1, ads(home));
        assertFalse(upgradeRowHidden(home));
    }

    private UpgradeActivity openWith(TestBillingClient play) {
        ActivityController<UpgradeActivity> controller = openUpgradeFromDrawer();
        // Set between create() and start(), so the activity uses the fake from start() onward.
        controller.get().billingClient = play;
        return controller.start().resume().visible().get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 s. If the condition never holds, it returns without
        // failing and the assertions that follow report the failure.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10); // the purchase runs on the coroutine dispatchers
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void aPaidPurchaseIsAcknowledgedAndSwitchesTheAppToPremium() throws Exception {
        TestBillingClient play = new TestBillingClient();
        UpgradeActivity screen = openWith(play);
        assertFalse(upgradeRowHidden(screen));

        screen.findViewById(R.id.upgrade_button).performClick();
        // A hidden Upgrade row in this screen's drawer signals that the whole purchase has
        // finished.
        waitFor(() -> rowHidden(screen.drawerFragment));

        // The fake recorded the SKU the app queried, which must equal the product_id resource.
        assertEquals(app.getString(R.string.product_id), play.offeredSku);
        assertTrue(play.acknowledged);
        assertEquals(ApplicationTier.Premium, AppSettings.getApplicationMode(app));
        // A positive value shows that the time of a successful check was written; -1 means the key
        // is absent.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getLong("APP_MODE_LAST_SUCCESS_CHECK_v2", -1) > 0);
        assertEquals(app.getString(R.string.mode_is_premium), modeText(screen));
        assertEquals(View.GONE, screen.findViewById(R.id.upgrade_button).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.screen_wait).getVisibility()); // loading over
        assertTrue(upgradeRowHidden(screen));
        // A dashboard built after the purchase must show no ad and hide the Upgrade row.
        CurrentConditionsActivity home = dashboard();
        assertEquals(0, ads(home));
        assertTrue(upgradeRowHidden(home));
    }

    @Test
    public void aCanceledPurchaseLeavesTheAppFree() throws Exception {
        TestBillingClient play = new TestBillingClient();
        // The flow then posts USER_CANCELED with no purchases.
        play.flowAnswer = BillingClient.BillingResponseCode.USER_CANCELED;
        UpgradeActivity screen = openWith(play);

        screen.findViewById(R.id.upgrade_button).performClick();
        // Waits for a toast rather than a row change, because nothing switches to Premium.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Purchase Canceled", ShadowToast.getTextOfLatestToast());
        // No matching token was acknowledged, so acknowledged stays false.
        assertFalse(play.acknowledged);
        assertEquals(ApplicationTier.Free, AppSettings.getApplicationMode(app));
        assertEquals(1, ads(dashboard()));
    }

    @Test
    public void aMissingProductEndsLoadingAndLeavesTheAppFree() throws Exception {
        TestBillingClient play = new TestBillingClient();
        // The SKU query then answers OK with an empty list.
        play.hasProduct = false;
        UpgradeActivity screen = openWith(play);

        screen.findViewById(R.id.upgrade_button).performClick();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Purchase item not found", ShadowToast.getTextOfLatestToast());
        // The main view is visible again, showing that the loading state ended.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.screen_main).getVisibility());
        assertEquals(ApplicationTier.Free, AppSettings.getApplicationMode(app));
    }
}
