/*
 * Captures a lab blood test value and its date, either as a standalone screen that saves to the
 * device owner's record or as a step inside a flow driven by the shared MeasureViewModel.
 * onCreateView picks the mode from viewModel.initialized and the ng/mL or nmol/L labels from the
 * d_blood_level_unit preference. It also prefills from the stored owner and wires the date
 * listeners, validator and buttons. In standalone mode the Save button calls saveResult, which
 * checks isResultValid and writes the owner. In flow mode, validity changes, the date picker and
 * the no-lab checkbox report completion through viewModel.setStepCompleted instead. The fields are
 * public because the date listener classes read and write testDate, dateInput, isLabMode and
 * viewModel directly.
 */
package app.bloodtest;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.click.ActionClickListener;
import app.click.DispatchingObserver;
import app.conditions.MeasureViewModel;
import com.privelor.dminder.R;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.database.UserDAO;
import com.privelor.dminder.home.CurrentConditionsActivity;
import com.privelor.dminder.model.User;
import geo.util.RangeValidator;
import geo.util.ValidationListener;
import com.privelor.dminder.utils.Validator;

import java.text.DateFormat;
import java.util.Date;

/**
 * A fragment for capturing the lab blood test result.
 */
public class BloodTestResultFragment extends Fragment implements ValidationListener {

    public final View.OnClickListener estimateClickListener = new ActionClickListener(this);
    public User user;
    public EditText resultInput;
    /**
     * True when the shared view model was already initialized; selects flow mode, where saving is
     * hidden and completion is reported to the view model.
     */
    public boolean isLabMode;
    /**
     * Set only by the date picker, the stored owner or the no-lab checkbox; null means no date,
     * which fails isResultValid.
     */
    public Date testDate;
    public EditText dateInput;
    public Validator validator;
    public MeasureViewModel viewModel;
    public boolean noLabChecked;
    public DispatchingObserver statusObserver;
    /**
     * Text shown right after prefilling, compared in saveResult to tell an untouched value from an
     * edit; it stays null when nothing was loaded, so any entry then counts as edited.
     */
    public String loadedResultText;

    /**
     * True only when the input is non-empty, the range validator passes and a date is set; outside
     * flow mode a valid number with no date also shows the date toast.
     */
    public final boolean isResultValid() {
        boolean isResultValid = testDate != null;
        if (validator.isValid()
                && !isResultValid
                && !isLabMode) {
            Toast.makeText(getActivity(), getString(R.string.date_not_valid), Toast.LENGTH_SHORT).show();
        }
        return resultInput.getText().length() > 0 && validator.isValid() && isResultValid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_blood_test_result, container, false);
        // Keeps the keyboard hidden on open even though resultInput requests focus below.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        FragmentActivity viewModelGroup = requireActivity();
        viewModel = new ViewModelProvider(viewModelGroup).get(MeasureViewModel.class);
        isLabMode = viewModel.initialized;
        statusObserver = new DispatchingObserver(BloodTestResultFragment.this);
        // Observed with the activity as lifecycle owner, so the observer outlives this view;
        // onDestroyView removes it so it stops dispatching to this fragment after its view is
        // gone.
        viewModel.status.observe(requireActivity(), statusObserver);

        TextView greetingTitle = (TextView) result.findViewById(R.id.bloodTestResultGreetingTitle);
        TextView units = (TextView) result.findViewById(R.id.test_result_units);
        // A missing preference defaults to true, meaning ng/mL; false switches labels, prefill,
        // range and saving to nmol/L.
        boolean isUnitEditable = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean("d_blood_level_unit", true);
        if (!isUnitEditable) {
            greetingTitle.setText(getString(R.string.bloodTestResultLabel_nmol));
            units.setText(R.string.nmol_l_unit);
        } else {
            greetingTitle.setText(getString(R.string.bloodTestResultLabel_ng));
            units.setText(R.string.ng_ml_unit);
        }

        resultInput = (EditText) result.findViewById(R.id.test_result);
        dateInput = (EditText) result.findViewById(R.id.test_date_text);
        // Input type 0 blocks typing, so the date can only come from the picker opened by the
        // click listener; the focus listener turns focus into that click.
        dateInput.setInputType(0);
        dateInput.setOnClickListener(new TestDateClickListener(this));
        dateInput.setOnFocusChangeListener(new TestDateFocusListener(this));
        resultInput.requestFocus();

        ViewGroup buttonsPanel = (ViewGroup) result.findViewById(R.id.estimation_panel);
        View estimationWizardButton = result.findViewById(R.id.estimation_wizard_button);
        estimationWizardButton.setOnClickListener(estimateClickListener);

        DatabaseManager dbManager = DatabaseManager.getInstance();
        UserDAO userDAO = dbManager.getUserDAO();
        user = userDAO.getOwner();

        // Prefill happens only when the owner already has a dated result.
        if (user != null && user.getDLabResultTakenOn() != null) {
            if (isUnitEditable) {
                resultInput.setText(String.valueOf(Math.round(user.getDLabResult())));
            } else {
                // The stored value is scaled for nmol/L display and rounded, e.g. stored 30 shows
                // round(74.88) = 75.
                resultInput.setText(String.valueOf(Math.round(user.getDLabResult() * 2.496f)));
            }
            loadedResultText = resultInput.getText().toString();

            testDate = user.getDLabResultTakenOn();
            dateInput.setText(testDate != null ? DateFormat.getDateInstance().format(testDate) : "");
        }

        // Upper bound of the accepted range in the shown unit; 499.2 is 200 × 2.496, the same
        // limit scaled.
        Float maxValue = isUnitEditable ? 200f : 499.2f;
        // Only in flow mode does the validator get this fragment as listener, so onValidityChanged
        // runs only there.
        if (isLabMode) {
            RangeValidator rangeValidator = new RangeValidator(resultInput, getString(R.string.test_result_not_valid), null, maxValue);
            rangeValidator.listener = this;
            validator = rangeValidator;
        } else {
            validator = new RangeValidator(resultInput, getString(R.string.test_result_not_valid), null, maxValue);
        }

        View save = result.findViewById(R.id.save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On failure saveResult has already shown its toasts, so nothing more is shown
                // here.
                if (saveResult()) {
                    Toast.makeText(getActivity(), getString(R.string.data_saved), Toast.LENGTH_LONG).show();
                    startActivity(new Intent(getActivity(), CurrentConditionsActivity.class));
                }
            }
        });
        CheckBox checkBox = (CheckBox) result.findViewById(R.id.checkBox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Set before the inputs are cleared, so any onValidityChanged that follows still
                // ORs in true and keeps the step complete.
                BloodTestResultFragment.this.noLabChecked = b;

                if (b) {
                    viewModel.setStepCompleted(true);
                    testDate = null;
                    setDateText(BloodTestResultFragment.this, testDate);
                    resultInput.setText("");
                } else {
                    viewModel.setStepCompleted(false);
                }
            }
        });

        // Flow mode hides Save and the estimation panel; standalone mode hides the no-lab
        // checkbox.
        if (isLabMode) {
            result.findViewById(R.id.save).setVisibility(View.INVISIBLE);
            buttonsPanel.setVisibility(View.INVISIBLE);
        } else {
            checkBox.setVisibility(View.INVISIBLE);
        }

        return result;
    }

    /**
     * Shared by the date picker listener and the checkbox; a null date clears the field.
     */
    public static void setDateText(BloodTestResultFragment bloodTestResultFragment, Date testDate) {
        bloodTestResultFragment.dateInput.setText(testDate != null ? DateFormat.getDateInstance().format(testDate) : "");
    }

    public final boolean saveResult() {
        boolean isDateSet = testDate != null;
        // In flow mode an empty step, with no date and no number, counts as done and nothing is
        // saved.
        if (!isDateSet && resultInput.getText().length() <= 0 && isLabMode) {
            return true;
        }

        // This may show the date toast before the toast below. Without an owner (no profile yet)
        // there is no one to store the result for.
        if (!isResultValid() || user == null) {
            Toast.makeText(getActivity(), getString(R.string.complete_data), Toast.LENGTH_SHORT).show();
            return false;
        }

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean isUnitEditable = sharedPreferences.getBoolean("d_blood_level_unit", true);

        DatabaseManager dbManager = DatabaseManager.getInstance();
        UserDAO userDAO = dbManager.getUserDAO();
        userDAO.refreshUser(user);
        if (resultInput.getText().toString().equals(loadedResultText)) {
            // A value left as loaded keeps the stored, unrounded result.
        } else if (!isUnitEditable) {
            // nmol/L input is scaled back by 0.40064102, about 1/2.496, e.g. 75 stores 30.048,
            // which is why an untouched value skips this branch.
            user.setDLabResult(Float.parseFloat(resultInput.getText().toString()) * 0.40064102f);
        } else {
            user.setDLabResult(Float.parseFloat(resultInput.getText().toString()));
        }
        user.setDLabResultTakenOn(testDate);
        userDAO.save(user);

        // Saving a lab result turns off the preference that prefers the estimate over the lab
        // value.
        sharedPreferences.edit()
                .putBoolean("UseEstimatedResultsInsteadOfLab", false)
                .apply();

        return true;
    }

    @Override
    public void onValidityChanged(EditText obj) {
        // The flow step is complete when no-lab is ticked or the entered result is fully valid.
        boolean noLabChecked =
                this.noLabChecked
                        || isResultValid();
        viewModel.setStepCompleted(noLabChecked);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewModel.status.removeObserver(statusObserver);
    }
}
