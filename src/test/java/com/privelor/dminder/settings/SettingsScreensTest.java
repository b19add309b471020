/*
 * Opens each settings screen the way a user does, through the dashboard's navigation drawer,
 * changes a value and then checks the owner record or preferences. Before each test a metric owner
 * of 70 kg and 170 cm is stored in pounds and inches, and the tests convert back with
 * UnitConverter. open builds a fresh dashboard, clears the activities it starts on its own,
 * selects a drawer row and builds the screen from the intent that follows. Rows 5 to 10 lead to
 * profile, skin type, food and supplements, weekly target, lab result and preferences. Reopening a
 * screen after a save checks that the stored value is read back.
 */
package com.privelor.dminder.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreferenceCompat;

import com.privelor.dminder.DatePickerFragment;
import com.privelor.dminder.NavigationDrawerFragment;
import com.privelor.dminder.Alarms;
import com.privelor.dminder.R;
import com.privelor.dminder.events.DailySupplementsReminderReceiver;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.home.CurrentConditionsActivity;
import com.privelor.dminder.model.DailySupplementDose;
import com.privelor.dminder.model.User;
import com.privelor.solar.Gender;
import com.privelor.solar.timer.SkinType;
import com.privelor.util.UnitConverter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import app.solar.IntHolder;

/** The settings screens as the drawer opens them: each one's change is stored and read back. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final DatabaseManager db = DatabaseManager.getInstance();

    @Before
    public void metricOwnerOf70Kg() {
        // With measure_system false the profile shows this owner's weight as 70, that is, in
        // kilograms.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("measure_system", false).commit();
        Calendar born = Calendar.getInstance();
        born.set(1980, Calendar.MARCH, 3);
        // Weight and height go in through UnitConverter, and the tests read them back the same
        // way.
        db.getUserDAO().save(new User.Builder().name("Ann").owner(true).gender(Gender.Female)
                .weight(UnitConverter.kilogramsToPounds(70)).height(UnitConverter.centimetersToInches(170))
                .birthDate(born.getTime()).build());
    }

    private User owner() {
        return db.getUserDAO().getOwner();
    }

    /** Selects the drawer row on the dashboard and starts the screen it asks for. */
    private ActivityController<? extends FragmentActivity> open(int row) {
        CurrentConditionsActivity dashboard = Robolectric.buildActivity(CurrentConditionsActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        // Empties the queue of activities the dashboard started by itself, so the next one taken
        // is the one the drawer started.
        while (shadowOf(dashboard).getNextStartedActivity() != null) {
            // the dashboard's own routing
        }
        NavigationDrawerFragment.selectItem(dashboard.drawerFragment, row);
        Intent intent = shadowOf(dashboard).getNextStartedActivity();
        // Row 10 is hosted by PreferencesActivity, and every other row by SimpleActivity.
        Class<? extends FragmentActivity> host = row == 10 ? PreferencesActivity.class : SimpleActivity.class;
        assertEquals(host.getName(), intent.getComponent().getClassName());
        ActivityController<? extends FragmentActivity> controller = Robolectric.buildActivity(host, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String startedScreen(Activity activity) {
        // Taking the next started activity also removes it from the queue, so a later call sees
        // only starts made after it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void profileSavesTheNewWeightAndRefusesAnEmptyOne() {
        Activity profile = open(5).get();
        // The stored pounds are shown converted back to whole kilograms.
        assertEquals("70", ((EditText) profile.findViewById(R.id.user_weight)).getText().toString());

        type(profile, R.id.user_weight, "");
        click(profile, R.id.save_profile);
        // An empty weight puts the weight_required error on the field, starts no screen and leaves
        // 70 kg stored.
        assertEquals(profile.getString(R.string.weight_required), ((EditText) profile.findViewById(R.id.user_weight)).getError().toString());
        assertNull(startedScreen(profile));
        assertEquals(70, UnitConverter.poundsToKilograms(owner().getWeight()), 0.01);

        type(profile, R.id.user_weight, "72");
        click(profile, R.id.save_profile);
        // A valid save returns to the dashboard. The untouched height must still come back as 170
        // cm within 0.1.
        assertEquals(CurrentConditionsActivity.class.getName(), startedScreen(profile));
        assertEquals(72, UnitConverter.poundsToKilograms(owner().getWeight()), 0.01);
        assertEquals(170, UnitConverter.inchesToCentimeters(owner().getHeight()), 0.1);
    }

    @Test
    public void aWeightOfOnlyADotIsSavedWithoutACrashAndKeepsTheWeight() {
        Activity profile = open(5).get();
        // A lone dot is not a number, yet the save still goes through to the dashboard with the
        // old 70 kg kept.
        type(profile, R.id.user_weight, ".");
        click(profile, R.id.save_profile);
        assertEquals(CurrentConditionsActivity.class.getName(), startedScreen(profile));
        assertEquals(70, UnitConverter.poundsToKilograms(owner().getWeight()), 0.01);
    }

    @Test
    public void aNewUserWithSamsungHealthAcceptedGetsNothingFromItAndSavesByHand() {
        User ann = owner();
        // With the owner flag cleared, getOwner() returns null until a save succeeds.
        ann.setOwner(false); // no owner yet
        db.getUserDAO().save(ann);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.s_health_preference_key), true).commit();
        Activity profile = open(5).get();
        // the stand-in store is not installed: the form stays as the user left it
        assertEquals("", ((EditText) profile.findViewById(R.id.user_weight)).getText().toString());
        type(profile, R.id.user_name, "Bo");
        type(profile, R.id.user_height, "180");
        type(profile, R.id.user_weight, "72");
        click(profile, R.id.save_profile);
        assertNull(owner()); // no birth date picked yet: refused
        // Tapping the date field adds the datePicker fragment that pickDate then looks up.
        click(profile, R.id.date_of_birth_text);
        pickDate(profile, 1990, Calendar.MAY, 17);
        click(profile, R.id.save_profile);
        assertEquals("Bo", owner().getName());
        assertEquals(72, UnitConverter.poundsToKilograms(owner().getWeight()), 0.01);
    }

    private static void pickDate(Activity activity, int year, int month, int day) {
        // Does not tap the field itself. The caller must open the picker first, or no fragment
        // carries the tag.
        DatePickerFragment picker = (DatePickerFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag("datePicker");
        DatePickerDialog dialog = (DatePickerDialog) picker.getDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void skinTypeIsSavedWhenTheScreenIsLeft() {
        ActivityController<? extends FragmentActivity> screen = open(6);
        // All six skin type rows must be shown and laid out.
        for (int row : new int[] {R.id.type1_row, R.id.type2_row, R.id.type3_row, R.id.type4_row, R.id.type5_row, R.id.type6_row}) {
            View shown = screen.get().findViewById(row);
            assertTrue(shown.isShown() && shown.getHeight() > 0);
        }
        click(screen.get(), R.id.type3_row);
        ((SeekBar) screen.get().findViewById(R.id.seekBar)).setProgress(4);
        // No save button is pressed; the type and the seek bar's 4 are written as the screen is
        // taken down.
        screen.pause().stop().destroy();
        assertEquals(SkinType.SkinIII, owner().getSkinType());
        assertEquals(4, owner().getPigment());

        Activity again = open(6).get();
        // A newly opened screen shows the saved type by its name string.
        assertEquals(app.getString(R.string.skin_type3_name), ((TextView) again.findViewById(R.id.skinTypeValue)).getText().toString());
    }

    @Test
    public void aDailySupplementOf1000IUBecomesTheCurrentDose() {
        Activity screen = open(7).get();
        type(screen, R.id.food, "200");
        type(screen, R.id.supplements, "1000");
        click(screen, R.id.save);
        assertEquals(CurrentConditionsActivity.class.getName(), startedScreen(screen));
        User owner = owner();
        assertEquals(200, owner.getOtherDSources().getAmountTakenInFood().value);
        // The 1000 IU becomes the current dose record for the owner's sources, and reopening the
        // screen shows it again.
        DailySupplementDose dose = db.getDailySupplementDoseDAO().getCurrentSupplementDose(owner.getOtherDSources());
        assertEquals(1000, dose.getAmount().value);
        assertEquals("1000", ((EditText) open(7).get().findViewById(R.id.supplements)).getText().toString());
    }

    @Test
    public void theWeeklyTargetIsSavedInThousands() {
        Activity screen = open(8).get();
        // Progress starts at 35 for this owner, who has no target set.
        assertEquals(35, ((SeekBar) screen.findViewById(R.id.seekBar)).getProgress());
        ((SeekBar) screen.findViewById(R.id.seekBar)).setProgress(50);
        click(screen, R.id.save);
        // This screen finishes on save instead of starting the dashboard.
        assertTrue(screen.isFinishing());
        // Progress counts thousands: 50 is stored as 50000, and 50000 reads back as 50.
        assertEquals(new IntHolder(50000).value, owner().getTargetWeeklyDLevel().value);
        assertEquals(50, ((SeekBar) open(8).get().findViewById(R.id.seekBar)).getProgress());
    }

    @Test
    public void aLabResultIsSavedWithItsDateAndAboveTheLimitIsRefused() {
        Activity screen = open(9).get();
        type(screen, R.id.test_result, "30");
        click(screen, R.id.save);
        // Without a date the save stores nothing, so the date stays null.
        assertNull(owner().getDLabResultTakenOn()); // no date yet
        click(screen, R.id.test_date_text);
        pickDate(screen, 2024, Calendar.OCTOBER, 2);
        // 201 is refused even with a date picked.
        type(screen, R.id.test_result, "201");
        click(screen, R.id.save);
        assertNull(owner().getDLabResultTakenOn()); // above 200 ng/ml
        type(screen, R.id.test_result, "30");
        click(screen, R.id.save);
        assertEquals(CurrentConditionsActivity.class.getName(), startedScreen(screen));
        assertEquals(30, owner().getDLabResult(), 0.001);
        Calendar on = Calendar.getInstance();
        on.setTime(owner().getDLabResultTakenOn());
        assertEquals(2024, on.get(Calendar.YEAR));
        assertEquals(Calendar.OCTOBER, on.get(Calendar.MONTH));
        assertEquals(2, on.get(Calendar.DAY_OF_MONTH));
        // Read with a default of true, a false result means the save wrote the key as false.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("UseEstimatedResultsInsteadOfLab", true));
    }

    @Test
    public void aLabResultWithoutAProfileAsksForTheDataInsteadOfCrashing() {
        db.getUserDAO().remove(owner()); // the user left the onboarding before the profile step
        Activity screen = open(9).get();
        type(screen, R.id.test_result, "30");
        click(screen, R.id.test_date_text);
        pickDate(screen, 2024, Calendar.OCTOBER, 2);
        click(screen, R.id.save);
        // The save shows the complete_data toast and starts no screen.
        assertEquals(app.getString(R.string.complete_data), ShadowToast.getTextOfLatestToast());
        assertNull(startedScreen(screen));
    }

    @Test
    public void aStoredLabResultSavedUneditedKeepsItsDecimals() {
        User ann = owner();
        ann.setDLabResult(30.4f);
        Calendar on = Calendar.getInstance();
        on.set(2024, Calendar.OCTOBER, 2);
        ann.setDLabResultTakenOn(on.getTime());
        db.getUserDAO().save(ann);
        Activity screen = open(9).get();
        // The field shows 30 for a stored 30.4, and saving without an edit must keep 30.4 rather
        // than the 30 shown.
        assertEquals("30", ((EditText) screen.findViewById(R.id.test_result)).getText().toString());
        click(screen, R.id.save);
        assertEquals(CurrentConditionsActivity.class.getName(), startedScreen(screen));
        assertEquals(30.4, owner().getDLabResult(), 0.001);
    }

    @Test
    public void preferencesStoreTheSolarNoonSwitchAndScheduleTheReminder() {
        FragmentActivity screen = open(10).get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) screen.getSupportFragmentManager().findFragmentById(R.id.container);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

        // The solar noon switch starts checked, and performClick toggles it and writes false at
        // once.
        SwitchPreferenceCompat noon = fragment.findPreference(app.getString(R.string.notify_solar_noon));
        assertTrue(noon.isChecked());
        noon.performClick();
        assertFalse(prefs.getBoolean(app.getString(R.string.notify_solar_noon), true));

        DailySupplementsReminderPreferences reminder = fragment.findPreference("daily_supplements_reminder_settings");
        reminder.performClick();
        // The reminder preference opens an AlertDialog whose time picker stays disabled until the
        // enabled box is checked.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(reminder.timePicker.isEnabled());
        reminder.enabledBox.setChecked(true);
        assertTrue(reminder.timePicker.isEnabled());
        reminder.timePicker.setHour(8);
        reminder.timePicker.setMinute(0);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the dialog's OK handling finish before preferences and
        // alarms are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(prefs.getBoolean(DailySupplementsReminderPreferences.ENABLED_KEY, false));
        // Takes the alarm scheduled for the reminder receiver; its trigger time must fall at 08:00
        // local time.
        ShadowAlarmManager.ScheduledAlarm alarm = Alarms.alarmFor(app, DailySupplementsReminderReceiver.class);
        assertNotNull(alarm);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(8, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
    }
}
