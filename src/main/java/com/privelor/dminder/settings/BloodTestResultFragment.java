/*
 * Lets the user enter a blood test result and the date it was taken. The value is shown and typed
 * in ng/mL or nmol/L according to the d_blood_level_unit preference, but it is always stored on
 * the owner User in ng/mL. The mode comes from the shared OnboardingViewModel. In wizard mode the
 * save button and estimation panel are hidden, edits and the no-test checkbox report completion to
 * the view model, and forward navigation triggers the save. Otherwise the save button validates,
 * saves and opens the current-conditions screen. Each save also sets
 * UseEstimatedResultsInsteadOfLab to false.
 */
package com.privelor.dminder.settings;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.privelor.dminder.DatePickerFragment;
import com.privelor.dminder.NavigationDirection;
import com.privelor.dminder.R;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.database.UserDAO;
import com.privelor.dminder.home.CurrentConditionsActivity;
import com.privelor.dminder.home.OnboardingViewModel;
import com.privelor.dminder.model.User;
import com.privelor.dminder.utils.DecimalFieldTextWatcher;
import com.privelor.dminder.utils.OnTextChangedListener;
import com.privelor.dminder.utils.Validator;
import com.privelor.util.UnitConverter;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class BloodTestResultFragment extends Fragment implements OnTextChangedListener {

    private User owner;
    private OnboardingViewModel viewModel;
    private Observer<NavigationDirection> navigationObserver;
    private boolean wizardMode;
    /**
     * The chosen test date: null until it is loaded from the owner or picked, and reset by the
     * no-test checkbox; validation requires it for any entered value.
     */
    private Date takenOn;
    private EditText testDateText;
    private boolean hasNoTest;
    private Validator resultValidator;
    private EditText resultText;
    /**
     * The text as first shown from the stored result, rounded and in the display unit; on save it
     * tells whether the user changed the value.
     */
    private String loadedResultText;

    private View.OnClickListener estimationWizardButtonListener = view -> {
        Intent intent1 = new Intent(getActivity(), DLevelEstimationActivity.class);
        startActivity(intent1);
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_blood_test_result, container, false);

        // Keeps the soft keyboard hidden, even though the result field requests focus below.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        viewModel = ViewModelProviders.of(requireActivity()).get(OnboardingViewModel.class);
        wizardMode = viewModel.isWizardMode();

        // The observer is removed with this fragment's view. The isVisible check keeps this page from
        // saving when navigation fires while it is not shown.
        navigationObserver = forward -> {
                    if (isVisible() && forward != null) {
                        onNavigationChanged(forward);
                    }

                };
        // The observer is bound to the activity's lifecycle rather than the view's, which is why
        // onDestroyView must remove it before the view is recreated.
        viewModel.getNavigationDirection().observe(requireActivity(), navigationObserver);


        TextView greetingTitle = view.findViewById(R.id.bloodTestResultGreetingTitle);
        TextView resultLabel = view.findViewById(R.id.test_result_units);

        // Defaults to true, meaning ng/mL, when the preference has never been set.
        boolean ngMlUnits = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean("d_blood_level_unit", true);

        greetingTitle.setText(ngMlUnits ? getString(R.string.bloodTestResultLabel_ng) :
                getString(R.string.bloodTestResultLabel_nmol));

        resultLabel.setText(ngMlUnits ? R.string.ng_ml_unit : R.string.nmol_l_unit);

        resultText = view.findViewById(R.id.test_result);
        testDateText = view.findViewById(R.id.test_date_text);
        // TYPE_NULL stops typing into the date field, so dates come only from the picker.
        testDateText.setInputType(InputType.TYPE_NULL);
        setDateTimeField();

        resultText.requestFocus();

        ViewGroup estimationPanel = view.findViewById(R.id.estimation_panel);
        view.findViewById(R.id.estimation_wizard_button)
                .setOnClickListener(estimationWizardButtonListener);

        DatabaseManager instance = DatabaseManager.getInstance();
        UserDAO userDAO = instance.getUserDAO();
        owner = userDAO.getOwner();
        if (owner != null) {

            if (owner.getDLabResultTakenOn() != null) {
                if(!ngMlUnits){
                    // Stored values are in ng/mL and are rounded to whole numbers for display; for
                    // nmol/L the value is converted first and rounded after.
                    resultText.setText(String.valueOf(
                            Math.round(UnitConverter.nanogramsToNanomoles(owner.getDLabResult()))));
                }else{
                    resultText.setText(String.valueOf(Math.round(owner.getDLabResult())));
                }
                loadedResultText = resultText.getText().toString();

                takenOn = owner.getDLabResultTakenOn();
                setDateText(takenOn);
            }
        }

        // The 200 ng/mL upper limit is converted so that it matches the unit the user types in; no
        // lower limit is passed.
        Float maxValue = 200F;
        if(!ngMlUnits){
            maxValue = UnitConverter.nanogramsToNanomoles(maxValue);
        }

        if (wizardMode) {
            // Only in wizard mode does the watcher get this fragment as its text-change listener.
            resultValidator = new DecimalFieldTextWatcher(resultText,
                    getString(R.string.test_result_not_valid),
                    null, maxValue, this);
        } else {
            resultValidator = new DecimalFieldTextWatcher(resultText,
                    getString(R.string.test_result_not_valid),
                    null, maxValue);
        }

        view.findViewById(R.id.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen stays open on failure, because validateAndSaveData has already shown
                // a toast.
                if(validateAndSaveData()){
                    Toast.makeText(getActivity(),
                            getString(R.string.data_saved), Toast.LENGTH_LONG).show();
                    startActivity(new Intent(getActivity(), CurrentConditionsActivity.class));
                }
            }
        });

        final CheckBox checkBoxHasNotBeenTested = view.findViewById(R.id.checkBox);
        checkBoxHasNotBeenTested.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hasNoTest = isChecked;
                // Checking reports the step complete and clears the date and result, so a later
                // wizard save finds no data and succeeds without writing; unchecking reports it
                // incomplete.
                if (isChecked) {
                    setCompleted(true);
                    takenOn = null;
                    setDateText(null);
                    resultText.setText("");
                } else {
                    setCompleted(false);
                }
            }
        });

        if (wizardMode) {
            view.findViewById(R.id.save).setVisibility(View.INVISIBLE);
            estimationPanel.setVisibility(View.INVISIBLE);
        } else {
            // The no-test checkbox is offered only in wizard mode.
            checkBoxHasNotBeenTested.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * Returns true only when the field is non-empty, the validator accepts it and a date is set;
     * outside the wizard, a valid value such as 35 with no date returns false and also shows a
     * date toast.
     */
    private boolean validateForm() {
        boolean valueReceived = true;
        boolean dateObtained = takenOn != null;

        boolean validated = resultValidator.isValid();
        if (!dateObtained && validated && !wizardMode) {
            Toast.makeText(getActivity(), getString(R.string.date_not_valid), Toast.LENGTH_SHORT)
                    .show();
        }

        int currentResultLength = resultText.getText().length();
        if (currentResultLength > 0) {
            valueReceived = resultValidator.isValid() && dateObtained;
        } else {
            valueReceived = false;
        }

        return valueReceived;
    }

    private boolean formHasData() {
        return takenOn != null || resultText.getText().length() > 0;
    }

    private void setDateTimeField() {

        testDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressWarnings("deprecation")
            public void onClick(View view) {

                DatePickerFragment datePickerFragment = new DatePickerFragment();
                datePickerFragment.setOnDateSetListener(new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Only the date fields are set, so the time of day stays at the current
                        // clock time; monthOfYear is zero-based, as Calendar expects.
                        Calendar date = Calendar.getInstance(Locale.ENGLISH);
                        date.set(year, monthOfYear, dayOfMonth);
                        takenOn = date.getTime();
                        setDateText(takenOn);

                        // Outside the wizard nothing is reported here; the date is checked only
                        // when Save is pressed.
                        if (wizardMode) {
                            setCompleted(validateForm());
                        }
                    }
                });
                datePickerFragment.setStartDate(new Date());
                // The start and the maximum are both today, so future test dates cannot be picked.
                datePickerFragment.setMaximumDate(new Date());
                datePickerFragment.show(getActivity().getSupportFragmentManager(), "datePicker");
            }
        });

        testDateText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the field hides the keyboard and opens the picker, so moving focus into
                // it works like a tap.
                if (hasFocus) {
                    InputMethodManager mgr = (InputMethodManager)
                            getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    mgr.hideSoftInputFromWindow(testDateText.getWindowToken(), 0);
                    testDateText.performClick();
                }

            }
        });


    }

    private void setDateText(Date date) {

        String dateString = "";
        if (date != null) {
            // Formats with the device locale's default date style; a null date clears the field.
            dateString = DateFormat.getDateInstance().format(date);
        }

        testDateText.setText(dateString);

    }

    private void setCompleted(boolean completed) {
        viewModel.setComplete(completed);
    }

    private boolean validateAndSaveData() {
        // In the wizard, a page left empty can be skipped: it counts as saved without writing
        // anything.
        if (!formHasData() && wizardMode) {
            return true;
        }

        // Without an owner (no profile yet) there is no one to store the result for.
        if (!validateForm() || owner == null) {
            Toast.makeText(getActivity(), getString(R.string.complete_data),
                    Toast.LENGTH_SHORT).show();
            return false;
        }

        boolean ngMlUnits = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean("d_blood_level_unit", true);

        DatabaseManager instance = DatabaseManager.getInstance();
        UserDAO userDAO = instance.getUserDAO();
        userDAO.refreshUser(owner);

        // A value left as loaded is not rewritten; for example, a stored 30.4 shown as 30 stays
        // 30.4 if the user leaves it untouched.
        if (resultText.getText().toString().equals(loadedResultText)) {
            // A value left as loaded keeps the stored, unrounded result.
        } else if(!ngMlUnits){
            owner.setDLabResult(UnitConverter
                    .nanomolesToNanograms(Float.parseFloat(resultText.getText().toString())));
        }else{
            owner.setDLabResult(Float.parseFloat(resultText.getText().toString()));
        }

        // The date is written even when the value is unchanged, and it is non-null here because
        // validateForm required it.
        owner.setDLabResultTakenOn(takenOn);
        userDAO.save(owner);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        preferences.edit().putBoolean("UseEstimatedResultsInsteadOfLab", false).apply();

        return true;
    }

    @Override
    public void textChanged(EditText editText) {
        // The page counts as complete when the no-test box is checked or when the form validates.
        setCompleted(hasNoTest || validateForm());
    }

    public void onNavigationChanged(NavigationDirection forward) {
        // Only Forward saves; other directions leave the page without saving, and the save's
        // result is not used here.
        switch (forward) {
            case Forward:
                validateAndSaveData();
                break;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewModel.getNavigationDirection().removeObserver(navigationObserver);
    }
}
