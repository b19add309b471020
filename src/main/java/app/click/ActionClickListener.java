/*
 * Routes clicks from five screens through one listener. Each constructor stores its screen object
 * in target and fixes a matching action code, and onClick switches on that code, casts target back
 * to that type and runs its handler. The handlers advance a wizard step, close the location
 * selection screen, open the D-level estimation screen, show a birth-date picker, or save the
 * weekly target from a seek bar and then close the activity. The casts hold only because each
 * constructor pairs its code with its own argument type.
 */
package app.click;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import androidx.lifecycle.MutableLiveData;

import app.bloodtest.BloodTestResultFragment;
import app.bloodtest.ProfileDateSetListener;
import app.bloodtest.ProfileFragment;
import app.solar.IntHolder;

import com.privelor.dminder.LoadStatus;
import com.privelor.dminder.R;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.database.UserDAO;
import com.privelor.dminder.home.LocationSelectionActivity;
import com.privelor.dminder.model.User;
import com.privelor.dminder.settings.DLevelEstimationActivity;
import com.privelor.dminder.settings.WeeklyDTargetFragment;
import com.privelor.util.DateBuilder;

import java.util.Date;

public final class ActionClickListener implements View.OnClickListener {

    // Selects which click handler runs; fixed by the constructor used.
    public final int action;
    /**
     * Screen or view model that the handler acts on; its runtime type matches action because both
     * are set together by the same constructor.
     */
    public final Object target;

    public ActionClickListener(WizardViewModel model) {
        this.action = 0;
        this.target = model;
    }

    public ActionClickListener(LocationSelectionActivity o) {
        this.action = 1;
        this.target = o;
    }

    public ActionClickListener(BloodTestResultFragment o) {
        this.action = 2;
        this.target = o;
    }

    public ActionClickListener(ProfileFragment o) {
        this.action = 3;
        this.target = o;
    }

    public ActionClickListener(WeeklyDTargetFragment o) {
        this.action = 4;
        this.target = o;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                WizardViewModel model = (WizardViewModel) target;
                // Status becomes Forward before the step changes, so anything reacting to the new
                // step can already read the forward status.
                model.status.setValue(LoadStatus.Forward);
                MutableLiveData<WizardStep> currentStep = model.currentStep;
                WizardStep wizardStep = (WizardStep) currentStep.getValue();
                // A null current step stays null instead of calling next on it.
                currentStep.setValue(wizardStep == null ? null : wizardStep.next());
                break;
            case 1:
                Activity locationSelectionActivity = (LocationSelectionActivity) target;
                locationSelectionActivity.finish();
                break;
            case 2:
                BloodTestResultFragment bloodTestResultFragment = (BloodTestResultFragment) target;
                bloodTestResultFragment.startActivity(new Intent(bloodTestResultFragment.getContext(), DLevelEstimationActivity.class));
                break;
            case 3:
                ProfileFragment profileFragment = (ProfileFragment) target;
                Log.i(ProfileFragment.TAG,"datePickerButtonClicked");
                // A new picker is built on every click and kept on the fragment, wired to a
                // listener created from that fragment.
                profileFragment.dataAdapter = new DatePickerFragment();
                profileFragment.dataAdapter.listener = new ProfileDateSetListener(profileFragment);
                User user = profileFragment.viewModel.getUser();
                Date date;
                // The date is chosen in order: the stored user's birth date, then the fragment's
                // birthDate field, then the fixed fallback below.
                if (user != null && user.getBirthDate() != null) {
                    date = user.getBirthDate();
                } else {
                    date = profileFragment.birthDate;
                    if (date == null) {
                        // No known birth date: default to January 1, 1970.
                        date = new DateBuilder().year(1970).month(0).day(1).build();
                    }
                }
                profileFragment.dataAdapter.date = date;
                // getActivity is not checked for null here, so the fragment must be attached when
                // the click arrives.
                profileFragment.dataAdapter.show(profileFragment.getActivity().getSupportFragmentManager(),"datePicker");
                break;
            // Action 4 is the only other code a constructor sets, so it is handled here.
            default:
                WeeklyDTargetFragment weeklyTargetFragment = (WeeklyDTargetFragment) target;
                UserDAO userDAO = DatabaseManager.getInstance().getUserDAO();
                User owner = userDAO.getOwner();
                // With no owner stored, nothing is saved, but the activity is still closed below.
                if (owner != null) {
                    // Seek bar progress is scaled by 1000, so a progress of 7 stores 7000.
                    owner.setTargetWeeklyDLevel(new IntHolder(((SeekBar) weeklyTargetFragment.requireView().findViewById(R.id.seekBar)).getProgress() * 1000));
                    userDAO.save(owner);
                }
                weeklyTargetFragment.getActivity().finish();
                break;
        }
    }
}
