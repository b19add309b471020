/*
 * Checks where the dashboard sends the user at launch and what its buttons open. Each test seeds
 * an owner with saveOwner, conditions with storeConditions and preference flags as needed, starts
 * the dashboard and idles the main looper. It then checks the view model's state and the next
 * started screen, skipping intents that carry no component. The conditions cache is static, so it
 * is cleared before every test; a replaced date provider is restored in a finally block for the
 * same reason.
 */
package com.privelor.dminder.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.model.User;
import com.privelor.dminder.model.VitaminDSources;
import com.privelor.dminder.settings.DLevelEstimationActivity;
import com.privelor.dminder.settings.studies.StudiesActivity;
import com.privelor.dminder.status.InitializationStatusActivity;
import com.privelor.solar.timer.SkinType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;

import android.app.AlertDialog;

import com.privelor.dminder.R;
import com.privelor.dminder.solar.AddSolarSessionActivity;
import com.privelor.dminder.timer.SolarSessionTimerActivity;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.conditions.CurrentConditionsViewModel.ConditionsState;
import app.functional.Supplier;
import geo.util.ClockKt;
import app.solar.GeneralGeoLocation;
import app.solar.SolarCalculator;
import app.solar.IntHolder;
import storage.LocationStorage;

/** The launcher's routing (CurrentConditionsViewModel.updateState -> CurrentConditionsObserver). */
@RunWith(RobolectricTestRunner.class)
public class DashboardRoutingTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshStorage() {
        LocationStorage.saveConditions(null, app); // the cache is static: start each test without
    }

    /**
     * Saves a vitamin D sources record with no food intake first, then an owner that refers to it.
     * A null labDate leaves the owner without a lab result.
     */
    static User saveOwner(Date labDate, SkinType skinType) {
        VitaminDSources sources = new VitaminDSources.Builder().amountTakenInFood(new IntHolder(0)).build();
        DatabaseManager.getInstance().getVitaminDSourcesDAO().save(sources);
        User owner = new User.Builder().name("owner").owner(true).otherDSources(sources)
                .skinType(skinType).dLabResultTakenOn(labDate).build();
        DatabaseManager.getInstance().getUserDAO().save(owner);
        return owner;
    }

    /**
     * Stores conditions for Lisbon, calculated for now with the default zone.
     */
    static void storeConditions(Application app) {
        GeneralGeoLocation.GeneralGeoLocationBuilder builder = new GeneralGeoLocation.GeneralGeoLocationBuilder();
        builder.latitude = 38.7;
        builder.longitude = -9.1;
        builder.currentCity = "Lisbon";
        builder.currentCountry = "Portugal";
        LocationStorage.saveConditions(new SolarCalculator().calculate(new Date(), new GeneralGeoLocation(builder)), app);
    }

    /**
     * Idling after setup lets the routing posted to the main looper run before anything is
     * checked.
     */
    private CurrentConditionsActivity start() {
        ActivityController<CurrentConditionsActivity> controller = Robolectric.buildActivity(CurrentConditionsActivity.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /** The next screen started, past the permission requests (intents without a component). */
    static Class<?> nextStarted(android.app.Activity activity) throws ClassNotFoundException {
        Intent next;
        do {
            next = shadowOf(activity).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        // Returns null once the queue is empty; otherwise it returns the target's class so tests
        // can compare classes directly.
        return next == null ? null : Class.forName(next.getComponent().getClassName());
    }

    @Test
    public void freshInstallRoutesToOnboarding() throws Exception {
        CurrentConditionsActivity activity = start();
        // With no saved user the state is NoUser, which routes to onboarding.
        assertEquals(ConditionsState.NoUser.INSTANCE, activity.getViewModel().state.getValue());
        assertEquals(OnboardingActivity.class, nextStarted(activity));
    }

    @Test
    public void ownerWithoutStoredConditionsRoutesToInitialization() throws Exception {
        saveOwner(new Date(), SkinType.Unknown);
        // An owner with no stored conditions is sent to the initialization screen.
        assertEquals(InitializationStatusActivity.class, nextStarted(start()));
    }

    @Test
    public void noLabDateRoutesToTheEstimationWizardUntilItHasRun() throws Exception {
        saveOwner(null, SkinType.Unknown);
        storeConditions(app);
        // A location is stored along with the conditions, so the only thing left unmet is the
        // missing lab date.
        LocationStorage.saveLocation(new Location("test"), app);
        assertEquals(DLevelEstimationActivity.class, nextStarted(start()));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("EstimationWizardRun", true).commit();
        // Once the wizard flag is set, a second start launches nothing.
        assertNull(nextStarted(start()));
    }

    @Test
    public void readyShowsTheCardsAndAsksForTheLocation() throws Exception {
        saveOwner(new Date(), SkinType.Unknown);
        storeConditions(app);
        // The study flag suppresses the join prompt, so the state can reach Ready.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("userAskedToJoinStudy", true).commit();
        CurrentConditionsActivity activity = start();
        assertEquals(ConditionsState.Ready.INSTANCE, activity.getViewModel().state.getValue());
        assertNull(nextStarted(activity));
        // The state handle's "lppd" entry is TRUE after the dashboard asks for the location.
        assertEquals(Boolean.TRUE, activity.getViewModel().stateHandle.get("lppd"));
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        // Each text ends in a newline, so "Lisbon\n" matches a visible text that ends with the
        // city name.
        assertTrue(texts.toString(), texts.indexOf("Lisbon\n") >= 0);
        assertTrue(texts.toString(), texts.indexOf("D progress, last 30 days") >= 0);
    }

    @Test
    public void pandemicPromptIsShownOnceThenTheStudyPrompt() {
        saveOwner(new Date(), SkinType.Unknown);
        storeConditions(app);
        // The global date provider is saved so the finally block can restore it.
        Supplier<? extends Date> clock = ClockKt.currentDateProvider;
        // Replacing the provider makes the view model see the fixed time below.
        ClockKt.currentDateProvider = new Supplier<Date>() {
            @Override
            public Date get() {
                return new Date(1590000000000L); // May 2020, during the free trial
            }
        };
        try {
            CurrentConditionsActivity activity = start();
            assertEquals(ConditionsState.ConditionsPrompt.FreeDuringPandemicPrompt.INSTANCE, activity.getViewModel().state.getValue());
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(app.getString(R.string.free_during_pandemic_title), shadowOf(dialog).getTitle().toString());
            // The negative button dismisses the prompt, records that it was shown, and moves the
            // state on to the study prompt.
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("FreeDuringPandemicMsgDisplayed", false));
            assertEquals(ConditionsState.ConditionsPrompt.JoinStudyPrompt.INSTANCE, activity.getViewModel().state.getValue());
        } finally {
            ClockKt.currentDateProvider = clock;
        }
    }

    @Test
    public void joinStudyPromptOpensTheStudy() throws Exception {
        saveOwner(new Date(), SkinType.Unknown);
        storeConditions(app);
        CurrentConditionsActivity activity = start();
        assertEquals(ConditionsState.ConditionsPrompt.JoinStudyPrompt.INSTANCE, activity.getViewModel().state.getValue());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.join_study_prompt_title), shadowOf(dialog).getTitle().toString());
        // Drains what the dashboard started at launch, so only the button's intent remains
        // afterwards.
        nextStarted(activity);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent studies;
        do {
            studies = shadowOf(activity).getNextStartedActivity();
        } while (studies != null && studies.getComponent() == null); // past the permission request
        assertEquals(StudiesActivity.class.getName(), studies.getComponent().getClassName());
        // The studies screen is asked to show its study information.
        assertTrue(studies.getBooleanExtra("displayStudyInfo", false));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("userAskedToJoinStudy", false));
        assertEquals(ConditionsState.Ready.INSTANCE, activity.getViewModel().state.getValue());
    }

    @Test
    public void timerButtonNeedsTheSkinType() throws Exception {
        User owner = saveOwner(new Date(), SkinType.Unknown);
        storeConditions(app);
        CurrentConditionsActivity activity = start();
        // Clears the launch intents so the click's result can be checked on its own.
        nextStarted(activity);
        activity.findViewById(R.id.startSolarSessionButton).performClick();
        // With an unknown skin type nothing starts and an alert with this title appears.
        assertNull(nextStarted(activity));
        assertEquals(app.getString(R.string.unknown_skin_type_alert_title),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // The owner is saved again with a known skin type; the next click starts the timer.
        owner.setSkinType(SkinType.SkinIII);
        DatabaseManager.getInstance().getUserDAO().save(owner);
        activity.findViewById(R.id.startSolarSessionButton).performClick();
        assertEquals(SolarSessionTimerActivity.class, nextStarted(activity));
    }

    @Test
    public void actionButtonsOpenTheirScreens() throws Exception {
        saveOwner(new Date(), SkinType.Unknown);
        storeConditions(app);
        CurrentConditionsActivity activity = start();
        nextStarted(activity);
        activity.findViewById(R.id.action_add_supplement_dose).performClick();
        assertEquals(AddSupplementDoseActivity.class, nextStarted(activity));

        activity.findViewById(R.id.addSunscreenButton).performClick();
        // With the skin type unknown, the sunscreen button only shows this toast.
        assertEquals(app.getString(R.string.skin_type_not_defined), ShadowToast.getTextOfLatestToast());

        // a session needs a D window on the conditions' day
        boolean window = activity.getViewModel().conditions.getValue().hasWindow();
        activity.findViewById(R.id.action_add_session).performClick();
        if (window) {
            assertEquals(AddSolarSessionActivity.class, nextStarted(activity));
        } else {
            assertNull(nextStarted(activity));
            assertEquals(app.getString(R.string.no_D_available_alert),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        }
    }

    /**
     * Walks the view tree depth first and appends each TextView's text followed by a newline. A
     * view that is not VISIBLE is skipped together with its whole subtree.
     */
    static void collectTexts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
