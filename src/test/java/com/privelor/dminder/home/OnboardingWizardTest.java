/*
 * Walks the onboarding wizard through its steps (welcome, profile form, skin type, food and
 * supplements, blood test result) and then checks what was stored for the owner. The wizard field
 * is set by openWizard, which toProfileWithout calls, and every other helper reads it, so one of
 * the two must run first in each test. Helpers idle the main looper after each action, so fragment
 * changes and dialog callbacks have run before the next assertion. The first test starts from the
 * dashboard to show that it launches the wizard and which state it reaches once the wizard returns
 * OK. The others check going back and the validation that keeps Next disabled.
 */
package com.privelor.dminder.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.privelor.dminder.R;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.model.User;
import com.privelor.dminder.settings.BloodTestResultFragment;
import com.privelor.dminder.settings.FoodAndSupplementsFragment;
import com.privelor.dminder.settings.ProfileFragment;
import com.privelor.dminder.settings.SkinTypeFragment;
import com.privelor.solar.Gender;
import com.privelor.solar.timer.SkinType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;

import app.conditions.CurrentConditionsViewModel.ConditionsState;

/** A fresh install: the dashboard sends the user through the onboarding wizard and moves on. */
@RunWith(RobolectricTestRunner.class)
public class OnboardingWizardTest {

    /**
     * Replaced on every openWizard call, so a test that loops works on a fresh wizard each round.
     */
    private OnboardingActivity wizard;

    private OnboardingActivity openWizard() {
        ActivityController<OnboardingActivity> controller = Robolectric.buildActivity(OnboardingActivity.class).setup();
        wizard = controller.get();
        return wizard;
    }

    private Button next() {
        return wizard.findViewById(R.id.nextButton);
    }

    private Fragment step() {
        // Idles first so that a pending fragment transaction has been committed before the
        // container is read.
        ShadowLooper.idleMainLooper();
        return wizard.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private void clickNext() {
        // performClick runs a view's click listener even when the view is disabled. This assertion
        // is what makes a disabled Next fail the test instead of being clicked through.
        assertTrue("Next is enabled", next().isEnabled());
        next().performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps a view the user can see: shown and laid out with a height. */
    private void tap(int id) {
        View view = wizard.findViewById(id);
        // A height of zero means no layout pass has placed the view, so the check refuses a tap
        // the user could not make.
        assertTrue(view.isShown() && view.getHeight() > 0);
        view.performClick();
    }

    private void type(int id, String text) {
        ((EditText) wizard.findViewById(id)).setText(text);
    }

    /** Opens the step's date picker by tapping the field, picks the date and presses OK. */
    private void pickDate(int fieldId, int year, int month, int day) {
        wizard.findViewById(fieldId).performClick();
        ShadowLooper.idleMainLooper();
        // The picker is found by its datePicker tag. The month passed in is zero-based, like
        // Calendar's constants.
        DialogFragment picker = (DialogFragment) wizard.getSupportFragmentManager().findFragmentByTag("datePicker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        dialog.updateDate(year, month, day);
        // Pressing OK delivers the date to the picker's listener, and the idle that follows lets
        // the field and Next update.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Welcome -> Profile, with the profile filled in but the given field left out. */
    private void toProfileWithout(int leftOut) {
        openWizard();
        assertTrue(step() instanceof WelcomeFragment);
        // INVISIBLE hides Previous on the first step while keeping its space in the layout.
        assertEquals(View.INVISIBLE, wizard.findViewById(R.id.previousButton).getVisibility());
        clickNext();
        assertTrue(step() instanceof ProfileFragment);
        // each empty field names what it asks for
        for (int field : new int[] {R.id.user_name, R.id.user_height, R.id.user_weight, R.id.date_of_birth_text}) {
            assertTrue(((EditText) wizard.findViewById(field)).getHint().length() > 0);
        }
        // No field id is 0, so toProfileWithout(0) fills all four fields.
        if (leftOut != R.id.user_name) type(R.id.user_name, "Ann");
        if (leftOut != R.id.user_height) type(R.id.user_height, "170");
        if (leftOut != R.id.user_weight) type(R.id.user_weight, "70");
        if (leftOut != R.id.date_of_birth_text) pickDate(R.id.date_of_birth_text, 1980, Calendar.MAY, 12);
    }

    @Test
    public void freshInstallGoesThroughEveryStepAndTheDashboardMovesOn() {
        CurrentConditionsActivity dashboard = Robolectric.buildActivity(CurrentConditionsActivity.class).setup().get();
        ShadowActivity.IntentForResult route = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(OnboardingActivity.class.getName(), route.intent.getComponent().getClassName());
        // The dashboard asks for the wizard with request code 100, and the same intent is later
        // used to hand the result back.
        assertEquals(100, route.requestCode);

        toProfileWithout(0);
        // Samsung Health is not installed: no connect dialog, the step goes on without it
        assertNull(wizard.getSupportFragmentManager().findFragmentByTag("Connect to S Health"));
        ((View) wizard.findViewById(R.id.user_gender_switch)).performClick(); // male
        clickNext();

        assertTrue(step() instanceof SkinTypeFragment);
        assertFalse("skin type is required", next().isEnabled());
        tap(R.id.type3_row);
        clickNext();

        assertTrue(step() instanceof FoodAndSupplementsFragment);
        type(R.id.food, "200");
        type(R.id.supplements, "1000");
        clickNext();

        assertTrue(step() instanceof BloodTestResultFragment);
        assertEquals(wizard.getString(R.string.finish), next().getText().toString());
        tap(R.id.checkBox); // not tested yet
        clickNext();

        // Finish ends the wizard with RESULT_OK, and the owner is then read straight from the
        // database.
        assertTrue(wizard.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wizard).getResultCode());

        DatabaseManager db = DatabaseManager.getInstance();
        User owner = db.getUserDAO().getOwner();
        assertEquals("Ann", owner.getName());
        // The form took 70 kg, which is about 154.3 pounds in the record; times 0.45359237 that is
        // 70 again.
        assertEquals(70f, owner.getWeight() * 0.45359237f, 0.1f); // stored in pounds
        assertEquals(Gender.Male, owner.getGender());
        Calendar born = Calendar.getInstance();
        born.setTime(owner.getBirthDate());
        assertEquals(1980, born.get(Calendar.YEAR));
        assertEquals(SkinType.SkinIII, owner.getSkinType());
        // Food is stored on the owner's sources, while the supplement dose is a separate record
        // looked up through those sources.
        assertEquals(200, owner.getOtherDSources().getAmountTakenInFood().value);
        assertEquals(1000, db.getDailySupplementDoseDAO().getCurrentSupplementDose(owner.getOtherDSources()).getAmount().value);

        // Delivers the wizard's OK to the dashboard by hand. No location is stored in this test,
        // so the dashboard settles on NoLocation.
        shadowOf(dashboard).receiveResult(route.intent, Activity.RESULT_OK, null);
        assertSame(ConditionsState.NoLocation.INSTANCE, dashboard.getViewModel().getState().getValue());
    }

    @Test
    public void backReturnsToThePreviousStep() {
        toProfileWithout(0);
        tap(R.id.previousButton);
        assertTrue(step() instanceof WelcomeFragment);
        // Going back from the profile step leaves no owner in the database.
        assertNull(DatabaseManager.getInstance().getUserDAO().getOwner());
    }

    @Test
    public void aMissingRequiredFieldKeepsTheUserOnTheProfileStep() {
        for (int field : new int[] {R.id.user_name, R.id.user_height, R.id.user_weight, R.id.date_of_birth_text}) {
            // Each round opens a new wizard and leaves out one of the four fields. With any one
            // missing, Next stays disabled and the step does not change.
            toProfileWithout(field);
            assertFalse(next().isEnabled());
            assertTrue(step() instanceof ProfileFragment);
        }
        assertNull(DatabaseManager.getInstance().getUserDAO().getOwner());
    }

    @Test
    public void aBirthDateLessThanAYearAgoIsRefused() {
        toProfileWithout(R.id.date_of_birth_text);
        Calendar now = Calendar.getInstance();
        // Day 1 of the current month is at most about a month ago, so it is refused. The same day
        // two years earlier is accepted, with the other three fields already filled.
        pickDate(R.id.date_of_birth_text, now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1);
        assertFalse(next().isEnabled());
        pickDate(R.id.date_of_birth_text, now.get(Calendar.YEAR) - 2, now.get(Calendar.MONTH), 1);
        assertTrue(next().isEnabled());
    }

    @Test
    public void aBloodTestResultMustHaveADateAndStayUnder200() {
        toProfileWithout(0);
        // The path to the last step runs profile, then skin type (type II, since one is required),
        // then food and supplements left empty, then the blood test.
        clickNext();
        tap(R.id.type2_row);
        clickNext();
        clickNext();
        assertTrue(step() instanceof BloodTestResultFragment);
        type(R.id.test_result, "30");
        assertFalse("no date yet", next().isEnabled());
        pickDate(R.id.test_date_text, 2020, Calendar.MARCH, 3);
        assertTrue(next().isEnabled());
        // Each typed value re-checks the form, so Next follows the latest number even after a date
        // has enabled it.
        type(R.id.test_result, "250");
        assertFalse("over 200 ng/mL", next().isEnabled());
        type(R.id.test_result, "45");
        clickNext();
        // The stored value must be exactly 45, so the typed number is kept as entered.
        assertEquals(45f, DatabaseManager.getInstance().getUserDAO().getOwner().getDLabResult(), 0f);
    }
}
