/*
 * Builds and runs the profile form (name, height, weight, birth date, gender switch and unit
 * segment), reading it into the activity-scoped MeasureViewModel and saving a User through
 * DatabaseManager. The helper listeners in this package call back into its public fields and
 * methods: the date picker and focus listeners fill birthDate, the units listener switches units,
 * and the health-store callbacks fill fields from the store. In setup mode, taken from the model's
 * initialized flag, the save button is hidden, validity is pushed to the model through
 * setSaveEnabled, and a status change seen by ProfileObserver triggers saveProfile. Otherwise the
 * menu's save action saves and opens CurrentConditionsActivity. onResume fills the form and
 * installs the field validators, so before the first onResume validateAll checks only the birth
 * date.
 */
package app.bloodtest;

import android.view.WindowManager;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.click.ActionClickListener;
import app.click.ClickListener;
import app.click.DatePickerFragment;
import app.conditions.MeasureViewModel;
import app.ui.health.ConnectToSHealthDialog;
import app.ui.health.HealthDataManager;

import com.makeramen.segmented.SegmentedRadioGroup;
import com.privelor.dminder.R;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.home.CurrentConditionsActivity;
import com.privelor.dminder.home.MeasurementSystem;
import com.privelor.dminder.model.User;
import com.privelor.solar.Gender;

import geo.util.RequiredFieldWatcher;
import geo.util.ValidationListener;
import com.privelor.dminder.utils.Validator;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import kotlin.NoWhenBranchMatchedException;
import org.slf4j.LoggerFactory;

/*
Manages the user profile display and edits. New and existing users can execute the same steps.
 */
public class ProfileFragment extends Fragment implements ValidationListener {
    public DatePickerFragment dataAdapter;
    public EditText birthDateInput;
    /**
     * Null until a date is picked or read from the health store; while null, validateBirthDate
     * accepts the stored user's date and saveProfile keeps it.
     */
    public Date birthDate;
    /**
     * Set in onCreateView to one year before that moment; later birth dates fail validation.
     */
    public Date minBirthDate;
    public EditText heightInput;
    public EditText weightInput;
    public EditText userNameInput;
    /**
     * Selects the setup behaviour: hidden save button, validators that report changes, and the
     * one-time health dialog.
     */
    public boolean isSetup;
    public SwitchCompat genderSwitch;
    public MeasureViewModel viewModel;
    public HealthDataManager sHealthManager;
    public static final String TAG;
    public boolean sHealthDisplayed = false;
    /**
     * Both are only read from the device and preferences in setup mode, so outside it the health
     * dialog never shows.
     */
    public boolean sHealthAvailable = false;
    public List<Validator> validators;
    public ProfileObserver statusObserver;

    static {
        LoggerFactory.getLogger(ProfileFragment.class);
        TAG = ProfileFragment.class.getSimpleName();
    }

    /**
     * Locale.ENGLISH gives a '.' decimal separator, which Float.parseFloat in readMeasurements can
     * read back; e.g. 72.46 gives "72.5" and 80.0 gives "80".
     */
    public final String formatNumber(float f) {
        NumberFormat instance = NumberFormat.getInstance(Locale.ENGLISH);
        instance.setMinimumFractionDigits(0);
        instance.setMaximumFractionDigits(1);
        instance.setGroupingUsed(false);
        return instance.format(f);
    }

    public final void refreshMeasurements() {
        Log.d(ProfileFragment.TAG, "On measure changed");
        if (this.viewModel.getUnitSystem() == MeasurementSystem.Imperial) {
            // Imperial shows pound and inch hints; every other unit system shows kilogram and
            // centimetre hints.
            this.weightInput.setHint(getString(R.string.pounds_unit));
            this.heightInput.setHint(getString(R.string.inches_unit));
        } else {
            this.weightInput.setHint(getString(R.string.kilograms_unit));
            this.heightInput.setHint(getString(R.string.centimeters_unit));
        }
        // Zero counts as no value, so the field keeps whatever text it already has.
        if (this.viewModel.getWeightKg() != 0.0f) {
            this.weightInput.setText(formatNumber(this.viewModel.getWeightKg()));
        }
        if (this.viewModel.getHeightCm() != 0.0f) {
            this.heightInput.setText(formatNumber(this.viewModel.getHeightCm()));
        }
    }

    /*
    Publishes whether saving is currently allowed.
     */
    public final void setSaveEnabled(boolean z) {
        MeasureViewModel measureViewModel = this.viewModel;
        // Callers are showBirthDate, onValidityChanged and onCreateView, which enables saving at
        // once in setup mode when a user already exists.
        measureViewModel.setStepCompleted(z);
    }

    /*
    Formats birth date and displays it in the birth date input.
     */
    public final void showBirthDate(Date date) {
        // Skipped when getActivity() returns null. Uses the default locale's date format and re-runs all
        // validation, so a new date can enable or disable saving.
        if (!(getActivity() == null)) {
            this.birthDateInput.setText(DateFormat.getDateInstance().format(date));
            setSaveEnabled(validateAll());
        }
    }

    /*
    Reads user measurements, converts values to pounds and inches and updates the model.
     */
    public final void readMeasurements() {
        // Empty fields are skipped, so the model keeps its earlier value; non-numeric text throws
        // NumberFormatException to the caller, and saveProfile turns that into a false result.
        if (!this.weightInput.getText().toString().isEmpty()) {
            MeasureViewModel measureViewModel = this.viewModel;
            float parseFloat = Float.parseFloat(this.weightInput.getText().toString());
            // Ordinal 0 is multiplied by 2.2046225, e.g. 70 becomes about 154.3; ordinal 1 is kept
            // as typed; any other ordinal throws NoWhenBranchMatchedException.
            int ordinal = measureViewModel.getUnitSystem().ordinal();
            if (ordinal != 0) {
                if (ordinal != 1) {
                    throw new NoWhenBranchMatchedException();
                }
            } else {
                parseFloat *= 2.2046225f;
            }
            measureViewModel.weight = parseFloat;
        }
        if (!this.heightInput.getText().toString().isEmpty()) {
            MeasureViewModel measureViewModel2 = this.viewModel;
            float parseFloat2 = Float.parseFloat(this.heightInput.getText().toString());
            int ordinal2 = measureViewModel2.getUnitSystem().ordinal();
            if (ordinal2 != 0) {
                if (ordinal2 != 1) {
                    throw new NoWhenBranchMatchedException();
                }
            } else {
                // Ordinal 0 is multiplied by 0.39370078, e.g. 180 becomes about 70.9; ordinal 1 is
                // kept as typed.
                parseFloat2 *= 0.39370078f;
            }
            measureViewModel2.height = parseFloat2;
        }
    }

    /*
    Persists the user profile.
    Reads the input fields, updates the model values and saves to database.
     */
    public final boolean saveProfile() {
        User user = viewModel.getUser();
        // Validation runs first, so an invalid form saves nothing; without a stored user a new
        // owner user is created.
        if (!validateAll()) {
            return false;
        }
        if (user == null) {
            user = new User.Builder().owner(true).build();
        }
        user.setName(userNameInput.getText().toString().trim());
        try {
            // On unreadable numbers nothing is saved, though the name has already been set on the
            // user object.
            readMeasurements();
        } catch (NumberFormatException e) {
            return false;
        }
        // When a field was left empty, these are values from earlier reads or from the health
        // store.
        user.setWeight(this.viewModel.weight);
        user.setHeight(this.viewModel.height);
        if (this.genderSwitch.isChecked()) {
            user.setGender(Gender.Male);
        } else {
            user.setGender(Gender.Female);
        }
        // Without a picked date the user's stored birth date is left unchanged.
        Date date = this.birthDate;
        if (date != null) {
            user.setBirthDate(date);
        }
        DatabaseManager.getInstance().getUserDAO().save(user);
        return true;
    }

    /*
        Checks that the birth date lies at least a year in the past.
     */
    public final boolean validateBirthDate() {

        // when no birth date was picked, an existing user's stored birth date counts as valid
        boolean isValid = birthDate != null ?
                !birthDate.after(minBirthDate) :
                viewModel.getUser() != null && viewModel.getUser().getBirthDate() != null;

        // The toast shows on every failed check, including those made through validateAll and
        // showBirthDate.
        if (!isValid) {
            Toast.makeText(getActivity(), getString(R.string.date_not_valid), Toast.LENGTH_SHORT).show();
        }
        return isValid;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_profile, viewGroup, false);
        // Activity scope shares the model with the other fragments of the same activity.
        MeasureViewModel viewModel = (MeasureViewModel) new ViewModelProvider(requireActivity()).get(MeasureViewModel.class);
        this.viewModel = viewModel;
        this.isSetup = viewModel.initialized;
        statusObserver = new ProfileObserver(this, 0);
        // Observed with the activity as owner, so the observer survives the view; onDestroyView
        // removes it so observers don't stack up when the view is rebuilt.
        viewModel.status.observe(requireActivity(), statusObserver);
        Log.d("VIEWMODEL", "Viewmodel in profile: " + this.viewModel);
        requireActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        this.userNameInput = (EditText) inflate.findViewById(R.id.user_name);
        this.heightInput = (EditText) inflate.findViewById(R.id.user_height);
        this.weightInput = (EditText) inflate.findViewById(R.id.user_weight);
        this.birthDateInput = inflate.findViewById(R.id.date_of_birth_text);
        // Input type 0 blocks typing, so the date is only set through the click and focus
        // listeners below.
        this.birthDateInput.setInputType(0);
        SegmentedRadioGroup segmentedRadioGroup = inflate.findViewById(R.id.units_segment);
        // The segment is checked before its listener is attached, so the initial selection does
        // not run UnitsCheckedListener.
        if (viewModel.getUnitSystem() == MeasurementSystem.Metric) {
            segmentedRadioGroup.check(R.id.metric_button);
        } else {
            segmentedRadioGroup.check(R.id.imperial_button);
        }
        segmentedRadioGroup.setOnCheckedChangeListener(new UnitsCheckedListener(this));
        viewModel.unitSystem.observe(getViewLifecycleOwner(), new ProfileObserver(this, 1));
        Calendar instance = Calendar.getInstance(Locale.FRENCH);
        // Field 1 is Calendar.YEAR, so this steps back one year from now.
        instance.add(1, -1);
        this.minBirthDate = instance.getTime();
        this.birthDateInput.setOnClickListener(new ActionClickListener(this));
        this.birthDateInput.setOnFocusChangeListener(new BirthDateFocusListener(this));
        this.genderSwitch = inflate.findViewById(R.id.user_gender_switch);
        // Starts empty and is filled in onResume, so until then validateAll checks only the birth date.
        this.validators = new ArrayList<>();
        inflate.findViewById(R.id.save_profile).setOnClickListener(new ClickListener(this));
        // Setup mode hides the save button and reads whether the health store is supported and
        // whether its dialog was already shown.
        if (this.isSetup) {
            inflate.findViewById(R.id.save_profile).setVisibility(View.GONE);
            this.sHealthAvailable = HealthDataManager.isSHealthCompatible(requireActivity());
            this.sHealthDisplayed = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("connectToSHealthDisplayed", false);
            // An existing user can move on at once without further edits.
            if (this.viewModel.getUser() != null) {
                setSaveEnabled(true);
            }
        }
        return inflate;
    }

    @Override
    public void onValidityChanged(EditText editText) {
        // Only the setup-mode watchers have this fragment as their listener, so only they trigger
        // this.
        setSaveEnabled(validateAll());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.action_save) {
            return false;
        }
        // The save item is consumed even when saving fails; the toast and the move to
        // CurrentConditionsActivity happen only on success.
        if (saveProfile()) {
            Toast.makeText(getActivity(), getString(R.string.user_saved), Toast.LENGTH_LONG).show();
            startActivity(new Intent(getActivity(), CurrentConditionsActivity.class));
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
        HealthDataManager healthDataManager = this.sHealthManager;
        if (healthDataManager != null) {
            // The health manager is released whenever the fragment pauses; onResume attaches a
            // fresh listener to it.
            healthDataManager.disconnect();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips all filling when the fragment is not attached to an activity.
        if (isAdded()) {
            User user = this.viewModel.getUser();
            if (user != null) {
                this.userNameInput.setText(user.getName());
                // Reads any typed values into the model before refreshMeasurements writes the
                // model's values back into the fields.
                readMeasurements();
                refreshMeasurements();
                this.genderSwitch.setChecked(user.getGender().equals(Gender.Male));
                if (user.getBirthDate() != null) {
                    showBirthDate(user.getBirthDate());
                }
            } else {
                // A new user gets a suggested name from the local part of a device account, e.g.
                // "first.last-name@..." becomes "First Last Name": non-word characters turn into
                // spaces and each word is title-cased.
                Account[] accounts = AccountManager.get(getActivity()).getAccountsByType("com.google");
                String str = null;
                LinkedList linkedList = new LinkedList();
                for (Account account : accounts) {
                    linkedList.add(account.name);
                }
                // The loop stops at the first account whose local part yields a non-null name.
                if (!linkedList.isEmpty() && linkedList.get(0) != null) {
                    Iterator it = linkedList.iterator();
                    String str2 = null;
                    while (it.hasNext()) {
                        String[] split = ((String) it.next()).split("@");
                        if (split.length <= 0 || split[0] == null) {
                            str2 = null;
                        } else {
                            str2 = split[0].replaceAll("[\\W]", " ");
                            if (str2 != null && str2.length() != 0) {
                                String lowerCase = str2.toLowerCase();
                                // capitalize the first letter of every word
                                if (lowerCase != null && lowerCase.length() != 0) {
                                    char[] charArray = lowerCase.toCharArray();
                                    boolean z = true;
                                    for (int i = 0; i < charArray.length; i++) {
                                        if (Character.isWhitespace(charArray[i])) {
                                            z = true;
                                        } else {
                                            if (z) {
                                                charArray[i] = Character.toTitleCase(charArray[i]);
                                                z = false;
                                            }
                                        }
                                    }
                                    lowerCase = new String(charArray);
                                }
                                str2 = lowerCase;
                            }
                        }
                        if (str2 != null) {
                            break;
                        }
                    }
                    str = str2;
                }
                // Focus is cleared so the pre-filled name field does not hold focus.
                if (str != null) {
                    this.userNameInput.setText(str);
                    this.userNameInput.clearFocus();
                }
                // With the health preference on, one manager is created and reused across resumes,
                // and a fresh callback is attached each time.
                if (!(getActivity() == null || !HealthDataManager.isSHealthPreferenceEnabled(getActivity().getApplicationContext()))) {
                    if (this.sHealthManager == null) {
                        this.sHealthManager = new HealthDataManager(getActivity().getApplicationContext(), false);
                    }
                    this.sHealthManager.listener = new SHealthConnectionCallback(this);
                }
            }
            // Validators are built only while the list is empty, so repeated resumes add none; in
            // setup mode each watcher reports changes to onValidityChanged.
            if (this.isSetup && this.validators.isEmpty()) {
                List<Validator> list = this.validators;
                RequiredFieldWatcher requiredFieldWatcher = new RequiredFieldWatcher(this.userNameInput, getString(R.string.first_name_required));
                requiredFieldWatcher.listener = this;
                list.add(requiredFieldWatcher);
                List<Validator> list2 = this.validators;
                RequiredFieldWatcher requiredFieldWatcher2 = new RequiredFieldWatcher(this.heightInput, getString(R.string.height_required));
                requiredFieldWatcher2.listener = this;
                list2.add(requiredFieldWatcher2);
                List<Validator> list3 = this.validators;
                RequiredFieldWatcher requiredFieldWatcher3 = new RequiredFieldWatcher(this.weightInput, getString(R.string.weight_required));
                requiredFieldWatcher3.listener = this;
                list3.add(requiredFieldWatcher3);
            } else if (!this.isSetup && this.validators.isEmpty()) {
                this.validators.add(new RequiredFieldWatcher(this.userNameInput, getString(R.string.first_name_required)));
                this.validators.add(new RequiredFieldWatcher(this.heightInput, getString(R.string.height_required)));
                this.validators.add(new RequiredFieldWatcher(this.weightInput, getString(R.string.weight_required)));
            }
            // After the user answers, SHealthDialogCallback sets sHealthDisplayed, so the dialog
            // is not shown again.
            if (this.sHealthAvailable && !this.sHealthDisplayed) {
                Log.i(TAG, "Should display S health dialog");
                ConnectToSHealthDialog connectToSHealthDialog = new ConnectToSHealthDialog();
                connectToSHealthDialog.listener = new SHealthDialogCallback(this);
                connectToSHealthDialog.show(requireActivity().getSupportFragmentManager(), "Connect to S Health");
            }
        }
    }

    /*
    Runs the field validators and, if all pass, the birth date check.
     */
    public final boolean validateAll() {
        boolean z = true;
        for (Validator validator : this.validators) {
            // Once a validator fails, the && skips the remaining isValid calls.
            z = z && validator.isValid();
        }
        // The birth date is checked, and its toast possibly shown, only when every field validator
        // passed.
        if (z) {
            z = validateBirthDate();
        }
        return z;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the activity-owned registration made in onCreateView.
        viewModel.status.removeObserver(statusObserver);
    }
}
