/*
 * Robolectric tests that drive the studies screen and StudiesManager against a local
 * StudiesServer. Each test first writes the server's base URL into default shared preferences.
 * Assertions then read the participation and doses the server recorded, alongside the identifier
 * and participation values stored on the device. Work that finishes off the main thread is waited
 * out with await, which repeatedly checks a condition while draining the main looper. The tests
 * cover sharing data only, an unreachable service, linking a known identifier for full
 * participation, a blank identifier and the drawer's navigation.
 */
package com.privelor.dminder.settings.studies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.privelor.dminder.NavigationDrawerFragment;
import com.privelor.dminder.R;
import com.privelor.dminder.billing.UpgradeActivity;
import com.privelor.dminder.settings.SimpleActivity;
import com.privelor.dminder.model.SupplementDose;
import com.privelor.dminder.studies.VitaminDStudy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.function.BooleanSupplier;

import app.solar.IntHolder;
import studies.StudiesServer;

/** Joining the GrassrootsHealth study, sending it doses and leaving it, against the (local) study service. */
@RunWith(RobolectricTestRunner.class)
public class StudiesTest {

    /**
     * Preference key of the study identifier; it holds "" after signing out and is absent when no
     * join has ever succeeded, and the tests tell these cases apart.
     */
    private static final String ID_KEY = "GrassrootsHealthStudy_identifier";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same default preferences the app code reads, so the service URL set here and the study
     * keys asserted below are shared with it.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    /**
     * A new server for each test, started in startService and closed in stopService.
     */
    private StudiesServer server;

    @Before
    public void startService() throws Exception {
        server = new StudiesServer();
        // commit writes synchronously, so the URL is in place before any activity or manager built
        // in the test reads it.
        prefs.edit().putString("studies_service_url", server.baseUrl()).commit();
    }

    @After
    public void stopService() {
        server.close();
    }

    /**
     * Polls up to 200 times at 25 ms, about five seconds plus looper work; the condition is
     * checked before each sleep, so an already true condition returns at once, and the final
     * assertion fails the test if it never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            // Draining the main looper lets callbacks posted back from the network calls run
            // between checks; without it a condition set on the main thread would never turn true.
            ShadowLooper.idleMainLooper();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The studies screen, its study tapped: the study's information. */
    private StudiesActivity openStudyInfo() {
        StudiesActivity activity = Robolectric.buildActivity(StudiesActivity.class).setup().get();
        activity.findViewById(R.id.grhView).performClick();
        // Runs the work the click posted so the info text is set before it is read.
        ShadowLooper.idleMainLooper();
        TextView info = activity.findViewById(R.id.textView);
        assertEquals(app.getString(R.string.grh_study_info), info.getText().toString());
        return activity;
    }

    private static SupplementDose dose(int amount) {
        // A fixed date and the given amount, so the dose later removed is built the same way as
        // the one created.
        return new SupplementDose.Builder().on(new Date(1_700_000_000_000L)).amount(new IntHolder(amount)).build();
    }

    @Test
    public void sharingDataRegistersAndSendsNewAndRemovedDoses() throws Exception {
        openStudyInfo().findViewById(R.id.shareButton).performClick();
        // The identifier appears only once the registration answer has been stored, so its being
        // non-empty marks the join as done.
        await(() -> !prefs.getString(ID_KEY, "").isEmpty());
        String id = prefs.getString(ID_KEY, "");
        assertEquals("ShareDataOnly", server.participation(id));

        StudiesManager.Companion.getInstance().doseCreated(dose(2000));
        await(() -> server.doses(id).size() == 1);
        // The server returns the doses as JSON elements, each an object with an "amount" field.
        assertEquals(2000, server.doses(id).get(0).getAsJsonObject().get("amount").getAsInt());
        StudiesManager.Companion.getInstance().doseRemoved(dose(2000));
        await(() -> server.doses(id).isEmpty());

        // sharing only is left on the device alone
        StudiesManager.Companion.getInstance().signOutFromStudy(VitaminDStudy.GrassrootsHealthStudy);
        // Signing out of a sharing-only study is checked without await: the identifier becomes ""
        // and the participation "None" straight away.
        assertEquals("", prefs.getString(ID_KEY, null));
        assertEquals("None", prefs.getString(VitaminDStudy.GrassrootsHealthStudy.getKey(), null));
        StudiesManager.Companion.getInstance().doseCreated(dose(1000));
        // A fixed sleep instead of await, since the expected outcome is that no dose arrives; 200
        // ms gives any send time to show up.
        Thread.sleep(200);
        assertTrue(server.doses(id).isEmpty());
    }

    @Test
    public void sharingWhileTheServiceIsUnreachableStoresNoParticipation() throws Exception {
        // Closing the server first makes the join request get no answer.
        server.close();
        openStudyInfo().findViewById(R.id.shareButton).performClick();
        // the join request's answer (none) has come back
        await(() -> ShadowLog.getLogsForTag("StudiesManager").stream().anyMatch(log -> log.msg.startsWith("User is joined")));
        // With no answer, neither the participation value nor the identifier may be written.
        assertFalse(prefs.contains(VitaminDStudy.GrassrootsHealthStudy.getKey()));
        assertFalse(prefs.contains(ID_KEY));
    }

    @Test
    public void linkedAccountJoinsFullyAndSignsOutThroughTheService() throws Exception {
        // an account the service already knows
        StudiesManager.Companion.getInstance().signInStudy(VitaminDStudy.GrassrootsHealthStudy,
                com.privelor.dminder.studies.StudyParticipationType.ShareDataOnly, null);
        // Registers a sharing-only identifier the server already knows; it is then linked through
        // the screen below.
        await(() -> !prefs.getString(ID_KEY, "").isEmpty());
        String id = prefs.getString(ID_KEY, "");

        StudiesActivity activity = openStudyInfo();
        // The join button brings up the identifier field and link button; the idle lets that
        // finish before the field is used.
        activity.findViewById(R.id.joinButton).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.editText)).setText(id);
        activity.findViewById(R.id.linkAccountButton).performClick();
        // The server and the preferences are awaited separately because each is updated at its own
        // time after the link request.
        await(() -> "FullParticipation".equals(server.participation(id)));
        await(() -> "FullParticipation".equals(prefs.getString(VitaminDStudy.GrassrootsHealthStudy.getKey(), null)));
        // Linking keeps the identifier that was typed rather than issuing a new one.
        assertEquals(id, prefs.getString(ID_KEY, null));

        StudiesManager.Companion.getInstance().doseCreated(dose(5000));
        await(() -> server.doses(id).size() == 1);

        // Quitting a full participation goes through the service: the identifier is cleared only
        // after the server has been set to "None".
        activity.quit(VitaminDStudy.GrassrootsHealthStudy);
        await(() -> "".equals(prefs.getString(ID_KEY, null)));
        assertEquals("None", server.participation(id));
        assertEquals(app.getString(R.string.userSignedOutFromStudySuccessfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blankIdentifierShowsTheErrorAndSendsNothing() {
        StudiesActivity activity = openStudyInfo();
        activity.findViewById(R.id.joinButton).performClick();
        ShadowLooper.idleMainLooper();
        ((EditText) activity.findViewById(R.id.editText)).setText("   ");
        activity.findViewById(R.id.linkAccountButton).performClick();
        // The whitespace-only text is rejected at once with the error toast, with no await, and no
        // identifier is stored.
        assertEquals(app.getString(R.string.wrongUniqueAppID), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs.contains(ID_KEY));
    }

    @Test
    public void drawerRowsOpenTheirScreensFromTheStudies() {
        StudiesActivity activity = Robolectric.buildActivity(StudiesActivity.class).setup().get();
        NavigationDrawerFragment drawer = (NavigationDrawerFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);
        // Drawer row 11 starts UpgradeActivity.
        NavigationDrawerFragment.selectItem(drawer, 11);
        assertEquals(UpgradeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Row 13 starts SimpleActivity and passes its row index as the "DrawerSelectedItem" extra;
        // getNextStartedActivity takes started intents in order, so each check sees its own row's
        // intent.
        NavigationDrawerFragment.selectItem(drawer, 13);
        Intent faqs = shadowOf(activity).getNextStartedActivity();
        assertEquals(SimpleActivity.class.getName(), faqs.getComponent().getClassName());
        assertEquals(13, faqs.getIntExtra("DrawerSelectedItem", -1));
    }
}
