package com.privelor.dminder.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.privelor.dminder.R;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.home.CurrentConditionsActivity;
import com.privelor.dminder.model.User;
import com.privelor.dminder.model.VitaminDSources;
import com.privelor.solar.DBloodLevelEstimator;
import com.privelor.solar.timer.SkinType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import app.conditions.CurrentConditionsViewModel.ConditionsState;
import app.solar.GeneralGeoLocation;
import app.solar.IntHolder;
import app.solar.SolarCalculator;
import storage.LocationStorage;

/** The dashboard sends a user without a lab result through the blood D estimation wizard. */
@RunWith(RobolectricTestRunner.class)
public class DLevelEstimationWizardTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
    private User owner;
    private CurrentConditionsActivity dashboard;
    private ShadowActivity.IntentForResult route;
    private ActivityController<DLevelEstimationActivity> controller;
    private DLevelEstimationActivity wizard;

    @Before
    public void ownerWithoutLabAndALocation() {
        VitaminDSources sources = new VitaminDSources.Builder().amountTakenInFood(new IntHolder(0)).build();
        // The sources record is saved before the user that refers to it.
        DatabaseManager.getInstance().getVitaminDSourcesDAO().save(sources);
        // Weight 176 is in pounds, the unit the other tests read the stored weight in, which is
        // about 79.8 kg.
        owner = new User.Builder().name("owner").owner(true).otherDSources(sources)
                .skinType(SkinType.SkinI).weight(176).build();
        DatabaseManager.getInstance().getUserDAO().save(owner);
        GeneralGeoLocation.GeneralGeoLocationBuilder builder = new GeneralGeoLocation.GeneralGeoLocationBuilder();
        builder.latitude = 38.7;
        builder.longitude = -9.1;
        // Conditions are computed for the current moment at 38.7, -9.1 and stored alongside a
        // Location on which only the latitude is set.
        LocationStorage.saveConditions(new SolarCalculator().calculate(new Date(), new GeneralGeoLocation(builder)), app);
        Location location = new Location("test");
        location.setLatitude(38.7);
        LocationStorage.saveLocation(location, app);
        prefs.edit().putBoolean("userAskedToJoinStudy", true).commit();
    }

    /** The dashboard routes to the wizard (request 200), which opens on the decision step. */
    private void openWizardFromTheDashboard() {
        dashboard = Robolectric.buildActivity(CurrentConditionsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // The dashboard may start requests that have no component before it starts the wizard. The
        // loop drops those and stops at the first explicit one.
        do {
            route = shadowOf(dashboard).getNextStartedActivityForResult();
        } while (route.intent.getComponent() == null);
        assertEquals(DLevelEstimationActivity.class.getName(), route.intent.getComponent().getClassName());
        assertEquals(200, route.requestCode);
        // The wizard is built from the exact intent the dashboard started, so it sees the same
        // extras.
        controller = Robolectric.buildActivity(DLevelEstimationActivity.class, route.intent).setup();
        wizard = controller.get();
        assertTrue(step() instanceof RunEstimationWizardDecisionFragment);
    }

    private Fragment step() {
        ShadowLooper.idleMainLooper();
        return wizard.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private Button next() {
        return wizard.findViewById(R.id.nextButton);
    }

    private void clickNext() {
        assertTrue("Next is enabled", next().isEnabled());
        next().performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Adds one exposure through the entry screen: time per session and its unit, sessions a week, time slot, skin. */
    private void addExposure(int time, int unitId, int timesPerWeek, int timeSlotId, int skinRowId) {
        wizard.findViewById(R.id.addExposureButton).performClick();
        Intent request = shadowOf(wizard).getNextStartedActivityForResult().intent;
        assertEquals(WeeklyExposureEventEntryActivity.class.getName(), request.getComponent().getClassName());
        // Pausing and stopping the wizard mirrors it going behind the entry screen.
        // restart().resume() brings it back once the result has been delivered.
        controller.pause().stop();

        WeeklyExposureEventEntryActivity entry = Robolectric.buildActivity(WeeklyExposureEventEntryActivity.class, request).setup().get();
        ((EditText) entry.findViewById(R.id.estimatorAmountOfTimeSpent)).setText(String.valueOf(time));
        entry.findViewById(unitId).performClick();
        ((Spinner) entry.findViewById(R.id.estimatorTimesPerWeekAmount)).setSelection(timesPerWeek - 1);
        entry.findViewById(timeSlotId).performClick();
        View skinRow = entry.findViewById(skinRowId);
        // The skin row must be shown and laid out before it is tapped.
        assertTrue(skinRow.isShown() && skinRow.getHeight() > 0);
        skinRow.performClick();
        entry.findViewById(R.id.saveExposureButton).performClick();
        assertTrue(entry.isFinishing());

        // The entry screen's own result code and data are passed to the wizard, as on a normal
        // return.
        shadowOf(wizard).receiveResult(request, shadowOf(entry).getResultCode(), shadowOf(entry).getResultIntent());
        controller.restart().resume();
        ShadowLooper.idleMainLooper();
    }

    private static int estimate(User user, int minutesPerWeek, int skinPercent) {
        // Uses the same user and latitude as the wizard, so the result can be compared with the
        // wizard's estimate for the same weekly minutes and skin percent.
        return new DBloodLevelEstimator.Builder().user(user).latitude(38.7)
                .weeklyExposures(Collections.singletonList(new DBloodLevelEstimator.WeeklyExposure(minutesPerWeek, skinPercent)))
                .build().estimatedDBloodLevel().getAmount();
    }

    @Test
    public void yesThenThreeMiddaySessionsGiveAnEstimateAndTheDashboardGoesOnToReady() {
        openWizardFromTheDashboard();
        // exposures_choice is the yes answer, and it leads to the step that lists exposures.
        wizard.findViewById(R.id.exposures_choice).performClick();
        clickNext();

        assertTrue(step() instanceof EstimatedPriorExposureFragment);
        assertFalse("an exposure is required", next().isEnabled());
        addExposure(30, R.id.estimatorMinutesUnit, 3, R.id.timeOfDayTwelveToTwo, R.id.pct_50_row);
        TableLayout table = wizard.findViewById(R.id.estimatedWeeklyExposureTable);
        assertEquals(2, table.getChildCount()); // header and the new row
        int expected = estimate(owner, 90, 50); // 3 x 30 minutes, weighted 1 at midday
        // With zero minutes the result must differ, so a match below cannot come from an estimate
        // that ignores exposure.
        assertNotEquals(estimate(owner, 0, 50), expected);
        assertEquals(expected, wizard.viewModel.getEstimatedDLevel().getValue().getAmount());
        clickNext();

        assertTrue(step() instanceof EstimationResultFragment);
        assertEquals(wizard.getString(R.string.finish), next().getText().toString());
        String[] levels = wizard.getResources().getStringArray(R.array.d_levels);
        // The label must show the d_levels entry at the status's ordinal, so that array follows
        // the order of the enum's constants.
        assertEquals(levels[wizard.viewModel.getEstimatedDLevel().getValue().getStatus().ordinal()],
                ((TextView) wizard.findViewById(R.id.estimated_value_label)).getText().toString());
        // The run flag and the owner's last estimate are already stored on the result step, before
        // Finish is pressed.
        assertTrue(prefs.getBoolean("EstimationWizardRun", false));
        assertEquals(expected, DatabaseManager.getInstance().getUserDAO().getOwner().getLastEstimatedDResult(), 0f);
        clickNext();

        assertTrue(wizard.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());
        // The dashboard gets the OK by hand and, with a location stored, reaches Ready.
        shadowOf(dashboard).receiveResult(route.intent, Activity.RESULT_OK, null);
        assertSame(ConditionsState.Ready.INSTANCE, dashboard.getViewModel().getState().getValue());
    }

    @Test
    public void sessionsOutsideMiddayCountAQuarter() {
        openWizardFromTheDashboard();
        clickNext();
        addExposure(1, R.id.estimatorHoursUnit, 2, R.id.timeOfDayOther, R.id.pct_30_row); // 2 hours a week, entered in hours
        // 1 hour is 60 minutes, twice a week makes 120, and a quarter of that outside midday is 30
        // minutes, on 30% of the skin.
        assertEquals(estimate(owner, 30, 30), wizard.viewModel.getEstimatedDLevel().getValue().getAmount());
    }

    @Test
    public void noSkipsToTheDashboardWithTheWizardMarkedRun() {
        openWizardFromTheDashboard();
        wizard.findViewById(R.id.no_exposures_choice).performClick();
        // The no answer finishes the wizard straight from the decision step.
        clickNext();

        assertTrue(wizard.isFinishing());
        assertTrue(prefs.getBoolean("EstimationWizardRun", false));
        // The test itself hands back RESULT_CANCELED, and the dashboard still reaches Ready with
        // the run flag stored.
        shadowOf(dashboard).receiveResult(route.intent, Activity.RESULT_CANCELED, null);
        assertSame(ConditionsState.Ready.INSTANCE, dashboard.getViewModel().getState().getValue());
    }

    /** Worked by hand at latitude 38.7 (minimum D 1250), age factor 100, skin type I, no food or supplements. */
    @Test
    public void estimatorForTwoExposurePatterns() {
        // The builder carries the owner and latitude into both estimators built from it.
        DBloodLevelEstimator.Builder builder = new DBloodLevelEstimator.Builder().user(owner).latitude(38.7);
        Calendar july = Calendar.getInstance();
        // Only year, month and day are set; the time of day stays that of the current moment.
        july.set(2024, Calendar.JULY, 15);
        Calendar january = Calendar.getInstance();
        january.set(2024, Calendar.JANUARY, 15);

        // Three 30-minute midday sessions on half the skin: 90 * 0.5 * 0.6 * 1250 / 7 = 4821 IU a day
        DBloodLevelEstimator midday = builder.weeklyExposures(Collections.singletonList(new DBloodLevelEstimator.WeeklyExposure(90, 50))).build();
        // setEstimateOn comes before each estimatedDBloodLevel call, so one estimator gives a
        // result for each date. The 4821 IU a day comes out as 48 in July.
        midday.setEstimateOn(july.getTime());
        assertEquals(48, midday.estimatedDBloodLevel().getAmount());
        // after a winter the latitude factor falls to 0.33: 1580 IU, plus the under-2000 bump
        midday.setEstimateOn(january.getTime());
        assertEquals(25, midday.estimatedDBloodLevel().getAmount());

        // 30 minutes a week on a tenth of the skin: 321 IU a day
        DBloodLevelEstimator little = builder.weeklyExposures(Collections.singletonList(new DBloodLevelEstimator.WeeklyExposure(30, 10))).build();
        little.setEstimateOn(july.getTime());
        // 30 * 0.1 * 0.6 * 1250 / 7 = 321 IU a day, which comes out as 16 in July.
        assertEquals(16, little.estimatedDBloodLevel().getAmount());
    }
}
