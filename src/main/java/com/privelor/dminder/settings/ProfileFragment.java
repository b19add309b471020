/*
 * Lets the user view and edit the owner's name, height, weight, gender and birth date, and saves
 * them as a User through UserDAO. Unit choice, weight and height in the preferred unit, the
 * completion flag and navigation events all pass through an OnboardingViewModel shared with the
 * hosting activity. In wizard mode the save button is hidden: text changes update the completion
 * flag, and forward navigation runs the same validate-and-save path that the button and the menu
 * action use otherwise. When no owner exists yet, the form is prefilled from the device account
 * name and, if the user allowed it, from the health data store profile.
 */
package com.privelor.dminder.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.makeramen.segmented.SegmentedRadioGroup;
import com.privelor.dminder.DatePickerFragment;
import com.privelor.dminder.NavigationDirection;
import com.privelor.dminder.R;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.database.UserDAO;
import com.privelor.dminder.healthdata.ConnectToSHealthDialog;
import com.privelor.dminder.healthdata.HealthDataManager;
import com.privelor.dminder.healthdata.HealthDataStoreConnectionListener;
import com.privelor.dminder.home.CurrentConditionsActivity;
import com.privelor.dminder.home.MeasureSystem;
import com.privelor.dminder.home.OnboardingViewModel;
import com.privelor.dminder.model.User;
import com.privelor.dminder.utils.AccountInfoProvider;
import com.privelor.dminder.utils.OnTextChangedListener;
import com.privelor.dminder.utils.RequiredFieldTextWatcher;
import com.privelor.dminder.utils.Validator;
import com.privelor.solar.Gender;
import com.privelor.util.DateBuilder;
import com.privelor.util.UnitConverter;
import com.samsung.android.sdk.healthdata.HealthUserProfile;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Editing of the user's personally identifiable information.
 */
public class ProfileFragment extends Fragment implements OnTextChangedListener {

    private static final Logger logger = LoggerFactory.getLogger(ProfileFragment.class);
    private static final String TAG  = ProfileFragment.class.getSimpleName();

    private EditText nameText;
    private EditText heightText;
    private EditText weightText;
    private EditText birthDateText;

    private SwitchCompat genderSwitch;
    /**
     * Created empty in onCreateView and filled only once in addValidators, so any validation
     * before the first onResume checks the birth date alone.
     */
    private List<Validator> watchers;
    private DatePickerFragment birthDatePickerFragment;
    /**
     * A date chosen in the picker or read from the health profile; null means no new date, and the
     * owner's stored birth date is kept when saving.
     */
    private Date dateOfBirth;
    private boolean wizardMode;
    private HealthDataManager healthDataManager;
    /**
     * Mirrors the "connectToSHealthDisplayed" preference so the connect dialog appears at most
     * once across launches.
     */
    private boolean connectToSHealthDialogDisplayed = false;
    private OnboardingViewModel viewModel;
    private Observer<NavigationDirection> navigationObserver;
    /**
     * Set only in wizard mode, so outside the wizard the connect dialog is never offered.
     */
    private boolean shouldDisplayHealthPermissions = false;
    /**
     * Set in setDateTimeField to one year before the moment the view was built; any birth date
     * after it fails validateDate.
     */
    private Date maximumDate;

    public ProfileFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_profile, container, false);
        // Scoped to the activity, so other fragments of the same activity see the same units,
        // values and completion flag.
        viewModel = new ViewModelProvider(requireActivity()).get(OnboardingViewModel.class);
        wizardMode = viewModel.isWizardMode();
        // The isVisible check keeps this fragment from saving when a navigation event fires while
        // another page is shown.
        navigationObserver = navigationDirection -> {
            if (isVisible() && navigationDirection != null) {
                onNavigationChanged(navigationDirection);
            }
        };
        // Registered with the activity as owner, so it outlives this view; onDestroyView removes
        // it to avoid stacking observers when the view is rebuilt.
        viewModel.getNavigationDirection().observe(requireActivity(), navigationObserver);
        Log.d("VIEWMODEL", "Viewmodel in profile: " + viewModel);
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        nameText = result.findViewById(R.id.user_name);
        heightText = result.findViewById(R.id.user_height);
        weightText = result.findViewById(R.id.user_weight);
        birthDateText = result.findViewById(R.id.date_of_birth_text);
        // With no input type the keyboard cannot type here; the date only comes from the picker.
        birthDateText.setInputType(InputType.TYPE_NULL);
        SegmentedRadioGroup units = result.findViewById(R.id.units_segment);
        if (viewModel.getSelectedMeasure() == MeasureSystem.Metric) {
            units.check(R.id.metric_button);
        } else {
            units.check(R.id.imperial_button);
        }
        units.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            // Stores the typed numbers in the old unit before the unit switches, so the
            // currentMeasure observer can show them converted instead of losing them.
            updateViewModel();
            if (checkedId == R.id.metric_button) {
                viewModel.setSelectedMeasure(MeasureSystem.Metric);
            } else {
                viewModel.setSelectedMeasure(MeasureSystem.Imperial);
            }
        });
        viewModel.getCurrentMeasure().observe(getViewLifecycleOwner(), measureSystem -> onMeasuresChanged());
        setDateTimeField();
        genderSwitch = result.findViewById(R.id.user_gender_switch);
        watchers = new ArrayList<>();
        result.findViewById(R.id.save_profile).setOnClickListener(v -> {
            if (validateAndSaveUser()) {
                Toast.makeText(getActivity(), getString(R.string.user_saved), Toast.LENGTH_LONG).show();
                startActivity(new Intent(getActivity(), CurrentConditionsActivity.class));
            }
        });
        if (wizardMode) {
            result.findViewById(R.id.save_profile).setVisibility(View.GONE);
            shouldDisplayHealthPermissions = HealthDataManager.canIntegrateWithSHealth(requireActivity());
            // Reads the flag that displayConnectToSHealthDialog writes, so onResume can skip the
            // dialog if it was answered earlier.
            connectToSHealthDialogDisplayed = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("connectToSHealthDisplayed", false);
            // An owner saved earlier already meets the requirements, so the wizard may move on
            // without edits.
            if (viewModel.getOwner() != null) {
                setCompleted(true);
            }
        }
        return result;
    }

    /**
     * Computes maximumDate and wires the birth date field so that both a tap and gaining focus
     * open the date picker.
     */
    private void setDateTimeField() {

        Calendar today = Calendar.getInstance(Locale.FRENCH);
        today.add(Calendar.YEAR, -1);
        maximumDate = today.getTime();

        birthDateText.setOnClickListener(view -> {
            Log.i(TAG, "datePickerButtonClicked");
            birthDatePickerFragment = new DatePickerFragment();
            // The chosen date is kept and shown even when validateDate rejects it; that call only
            // shows the error toast, and saving fails later through validateForm.
            birthDatePickerFragment.setOnDateSetListener((view1, year, monthOfYear, dayOfMonth) -> {
                Calendar newDate = Calendar.getInstance(Locale.FRENCH);
                newDate.set(year, monthOfYear, dayOfMonth);
                dateOfBirth = newDate.getTime();
                validateDate();

                setDateText(newDate.getTime());

                // Moves focus on to the next field after a date is picked.
                heightText.requestFocus();
            });
            birthDatePickerFragment.setStartDate(getInitialDate());
            birthDatePickerFragment.show(requireActivity().getSupportFragmentManager(), "datePicker");
        });

        birthDateText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    InputMethodManager imm =  (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(birthDateText.getWindowToken(), 0);
                    }
                    // Makes reaching the field by focus open the picker just as a tap does, after
                    // hiding any keyboard.
                    birthDateText.performClick();
                }
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the work if the fragment has been detached from its activity.
        if (isAdded()) {
            updateView();
            addValidators();
            // Offered only when integration is possible, which is checked in wizard mode, and the
            // dialog has not been answered before.
            if (shouldDisplayHealthPermissions && !connectToSHealthDialogDisplayed) {
                Log.i(TAG, "Should display S health dialog");
                displayConnectToSHealthDialog();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (healthDataManager != null) {
            healthDataManager.disconnect();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_save){
            if (validateAndSaveUser()) {
                Toast.makeText(getActivity(), getString(R.string.user_saved), Toast.LENGTH_LONG).show();
                startActivity(new Intent(getActivity(), CurrentConditionsActivity.class));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any answer, yes or no, marks the dialog as shown, so it never reappears; the answer itself
     * is stored under the health preference key.
     */
    private void displayConnectToSHealthDialog(){
        ConnectToSHealthDialog dialog = new ConnectToSHealthDialog();
        dialog.setListener(new ConnectToSHealthDialog.OnUserResponseListener() {
            @Override
            public void didRespondToConnectRequest(boolean userResponseIsYes) {
                Log.i(TAG, "User accept connecting to S Health:" + userResponseIsYes);
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("connectToSHealthDisplayed", true).apply();
                connectToSHealthDialogDisplayed = true;
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean(getString(R.string.s_health_preference_key), userResponseIsYes).apply();
            }
        });
        dialog.show(requireActivity().getSupportFragmentManager(), "Connect to S Health");
    }

    /**
     * Returns false without touching the database when the form fails; otherwise it creates an
     * owner User if none exists, copies the fields in, and saves it.
     */
    private boolean validateAndSaveUser() {
        User u = viewModel.getOwner();

        if (!validateForm()) {
            return false;
        }

        if (u == null){
            u = new User.Builder().owner(true).build();
        }
        u.setName(nameText.getText().toString().trim());
        // Pushes unsaved field text into the view model first, so the pounds and inches read next
        // match what is on screen.
        updateViewModel();

        u.setWeight(viewModel.getWeightInPounds());
        u.setHeight(viewModel.getHeightInInches());
        // A checked switch means Male; an unchecked one always means Female.
        if (genderSwitch.isChecked()) {
            u.setGender(Gender.Male);
        } else {
            u.setGender(Gender.Female);
        }
        if (dateOfBirth != null) {
            u.setBirthDate(dateOfBirth);
        }

        UserDAO userDAO =  DatabaseManager.getInstance().getUserDAO();
        userDAO.save(u);
        return true;
    }

    /**
     * Java's && short-circuits, so after the first invalid validator the later ones are not
     * called, and the date is only checked when every text field passes.
     */
    private boolean validateForm() {
        boolean shouldBeValid = true;
        for (Validator e : watchers) {
            shouldBeValid = shouldBeValid && e.isValid();
        }
        if (shouldBeValid) {
            shouldBeValid = shouldBeValid && validateDate();
        }
        return shouldBeValid;
    }

    /**
     * Passes when a picked date is not after maximumDate, or when none was picked but the owner
     * already has a birth date; a null owner with no picked date fails. Any failure shows a short
     * toast.
     */
    private boolean validateDate() {
        boolean shouldBeValid = false;
        if (dateOfBirth != null) {
            shouldBeValid = !dateOfBirth.after(maximumDate);
        } else if (viewModel.getOwner() != null){
            User owner = viewModel.getOwner();
            if (owner.getBirthDate() != null) {
                shouldBeValid = true;
            }
        }
        if (!shouldBeValid) {
            Toast.makeText(getActivity(), getString(R.string.date_not_valid), Toast.LENGTH_SHORT).show();
        }
        return shouldBeValid;
    }

    /**
     * Sets unit hints from the selected system, then fills a field only when its value is nonzero,
     * so an empty field stays empty and shows its hint.
     */
    private void onMeasuresChanged() {
        Log.d(TAG, "On measure changed");
        if (viewModel.getSelectedMeasure() == MeasureSystem.Imperial) {
            weightText.setHint(getString(R.string.pounds_unit));
            heightText.setHint(getString(R.string.inches_unit));
        } else {
            weightText.setHint(getString(R.string.kilograms_unit));
            heightText.setHint(getString(R.string.centimeters_unit));
        }
        if (viewModel.getWeightInPreferredUnit() != 0) {
            weightText.setText(formattedTextFor(viewModel.getWeightInPreferredUnit()));
        }
        if (viewModel.getHeightInPreferredUnit() != 0) {
            heightText.setText(formattedTextFor(viewModel.getHeightInPreferredUnit()));
        }

    }

    /**
     * Empty fields leave the view model untouched. Non-numeric text is ignored and also leaves
     * the view model untouched.
     */
    private void updateViewModel() {
        if (!weightText.getText().toString().isEmpty()) {
            try {
                // Float.parseFloat always expects a dot as decimal separator, which matches the
                // English format written by formattedTextFor.
                viewModel.setWeightInPreferredUnit(Float.parseFloat(weightText.getText().toString()));
            } catch (NumberFormatException e) {
                Log.w(TAG, "invalid weight text", e);
            }
        }
        if (!heightText.getText().toString().isEmpty()) {
            try {
                viewModel.setHeightInPreferredUnit(Float.parseFloat(heightText.getText().toString()));
            } catch (NumberFormatException e) {
                Log.w(TAG, "invalid height text", e);
            }
        }
    }

    /**
     * For an existing owner, fields are filled from the stored user and the view model; for a new
     * user, from the account name and the health profile.
     */
    private void updateView() {
        User user = viewModel.getOwner();
        if (user != null){
            nameText.setText(user.getName());
            // Reads any text already in the fields into the view model before onMeasuresChanged
            // rewrites them from it.
            updateViewModel();
            onMeasuresChanged();
            genderSwitch.setChecked(user.getGender().equals(Gender.Male));

            if (user.getBirthDate() != null){
                setDateText(user.getBirthDate());
            }
        } else {
            String name = AccountInfoProvider.resolveUsernameByAccount(getActivity());
            if (name != null) {
                nameText.setText(name);
                nameText.clearFocus();
            }
            if (getActivity() != null) {
                getDataFromHealthManager();
            }
        }
    }

    /**
     * Does nothing unless the user accepted using the health store; the manager is created once
     * and reused, and onPause disconnects it.
     */
    private void getDataFromHealthManager() {
        if (HealthDataManager.userAcceptedUsingSHealth(getActivity().getApplicationContext())) {
            if (healthDataManager == null) {
                healthDataManager = new HealthDataManager(getActivity().getApplicationContext());
            }

            healthDataManager.setConnectionListener(new HealthDataStoreConnectionListener() {

                @Override
                public void onConnectionFailed() {
                    Log.i(TAG, "failed to connect to health data store");
                }

                @Override
                public void onConnectionEstablished() {
                    // Converts the profile's kilograms and centimeters to pounds and inches,
                    // parses the birth date as yyyyMMdd, and a gender code of 1 checks the Male
                    // switch.
                    HealthUserProfile userProfile = healthDataManager.getUserProfile();
                    if (userProfile != null) {
                        Log.d(TAG, "connected to health data store!");
                        SimpleDateFormat myFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
                        float weight = UnitConverter.kilogramsToPounds(userProfile.getWeight());
                        float height = UnitConverter.centimetersToInches(userProfile.getHeight());

                        try {
                            String dateOfBirthString = userProfile.getBirthDate();
                            if (dateOfBirthString != null) {
                                dateOfBirth = myFormat.parse(dateOfBirthString);
                                try {
                                    setDateText(dateOfBirth);
                                } catch (Exception e) {
                                    Log.e(TAG, "error formatting birthdate", e);
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        Log.d(TAG, "user id from Samsung: " + userProfile.getUserId());
                        // Hands the converted values to the view model, and onMeasuresChanged then
                        // shows them in the selected units.
                        viewModel.updateDataFromHealth(weight, height);
                        onMeasuresChanged();
                        Log.d(TAG, "height: "+ height+" weight: " + weight);
                        genderSwitch.setChecked(userProfile.getGender() == 1);
                    }
                }
            });
        }

    }

    /**
     * The isEmpty guard stops each onResume from adding a second set of validators on the same
     * fields.
     */
    private void addValidators() {
        if (!watchers.isEmpty()) {
            return;
        }
        if (wizardMode){
            // Passing this makes each text change call textChanged, which keeps the wizard's
            // completion flag current; outside the wizard no listener is given.
            watchers.add(new RequiredFieldTextWatcher(nameText, getString(R.string.first_name_required), this));
            watchers.add(new RequiredFieldTextWatcher(heightText, getString(R.string.height_required), this));
            watchers.add(new RequiredFieldTextWatcher(weightText, getString(R.string.weight_required), this));
        } else {
            watchers.add(new RequiredFieldTextWatcher(nameText, getString(R.string.first_name_required)));
            watchers.add(new RequiredFieldTextWatcher(heightText, getString(R.string.height_required)));
            watchers.add(new RequiredFieldTextWatcher(weightText, getString(R.string.weight_required)));
        }
    }

    /**
     * English locale, no grouping and at most one decimal: 70.0 becomes "70" and 1234.56 becomes
     * "1234.6", a form parseFloat can read back.
     */
    private String formattedTextFor(float number) {
        NumberFormat numberFormat = NumberFormat.getInstance(Locale.ENGLISH);
        numberFormat.setMinimumFractionDigits(0);
        numberFormat.setMaximumFractionDigits(1);
        numberFormat.setGroupingUsed(false);
        return numberFormat.format(number);
    }

    /**
     * Order: the owner's stored birth date, then a date picked or imported in this session, then 1
     * January 1970.
     */
    private Date getInitialDate() {
        Date result = null;
        User owner = viewModel.getOwner();
        if (owner != null && owner.getBirthDate() != null) {
            result = owner.getBirthDate();
        } else if (dateOfBirth != null) {
            result = dateOfBirth;
        } else {
            result = new DateBuilder().year(1970).month(Calendar.JANUARY).day(1).build();
        }
        return result;
    }

    /**
     * Uses the default locale's date style and recomputes the completion flag; it does nothing
     * once the fragment is detached.
     */
    private void setDateText(Date date) {
        if (getActivity() != null) {
            birthDateText.setText(DateFormat.getDateInstance().format(date));
            setCompleted(validateForm());
        }
    }

    @Override
    public void textChanged(EditText editText) {
        setCompleted(validateForm());
    }

    private void setCompleted(boolean completed) {
        viewModel.setComplete(completed);
    }

    /**
     * Only Forward is handled; the save result is ignored here because a failed validation already
     * showed its messages.
     */
    public void onNavigationChanged(NavigationDirection navigationDirection) {
        switch (navigationDirection) {
            case Forward: {
                validateAndSaveUser();
                break;
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewModel.getNavigationDirection().removeObserver(navigationObserver);
    }
}
