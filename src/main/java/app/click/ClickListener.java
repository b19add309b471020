/*
 * Routes clicks from several screens through one View.OnClickListener: each constructor fixes kind
 * to a value from 0 to 4 for its argument's type and stores that argument as target. onClick
 * switches on kind and casts target back to the matching type. Because kind and target are final
 * and set only in the constructors, that pairing is what keeps each cast valid. The actions are
 * stepping a wizard back, opening UVINowDetailActivity or ReportsActivity, saving a profile and
 * moving on, and refreshing skin-type rows.
 */
package app.click;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.MutableLiveData;

import app.bloodtest.ProfileFragment;
import app.bloodtest.SkinTypeFragment;

import com.privelor.dminder.LoadStatus;
import com.privelor.dminder.R;
import com.privelor.dminder.UVINowDetailActivity;
import com.privelor.dminder.home.CurrentConditionsActivity;
import com.privelor.dminder.home.DLevelProgressBarFragment;
import com.privelor.dminder.statistics.ReportsActivity;

/**
 * Click handler shared by several screens; kind selects the action run on target.
 */
public final class ClickListener implements View.OnClickListener {
    public final int kind;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                // Kind 0 moves the wizard back one step; when no step is set, previous() cannot be
                // called and the step becomes null.
                WizardViewModel model = (WizardViewModel) this.target;
                MutableLiveData currentStep = model.currentStep;
                WizardStep currentValue = (WizardStep) currentStep.getValue();
                currentStep.setValue(currentValue != null ? currentValue.previous() : null);
                // Status is set after the step, and LiveData setValue dispatches to active
                // observers immediately on the main thread, so observers of status already see the
                // new step.
                model.status.setValue(LoadStatus.Backward);
                return;
            }
            case 1: {
                Activity activity = (CurrentConditionsActivity) this.target;
                activity.startActivity(new Intent(activity, UVINowDetailActivity.class));
                return;
            }
            case 2: {
                Fragment fragment = (DLevelProgressBarFragment) this.target;
                // requireActivity() throws IllegalStateException if the fragment is no longer
                // attached, so a click after detachment fails here instead of being ignored.
                fragment.requireActivity().startActivity(new Intent(fragment.requireActivity(), ReportsActivity.class));
                return;
            }
            case 3: {
                ProfileFragment fragment = (ProfileFragment) this.target;
                // The toast and the navigation happen only when saveProfile() returns true; on
                // false the screen stays as it is. The duration 1 is Toast.LENGTH_LONG.
                if (fragment.saveProfile()) {
                    Toast.makeText(fragment.getActivity(), fragment.getString(R.string.user_saved), 1).show();
                    fragment.startActivity(new Intent(fragment.getActivity(), CurrentConditionsActivity.class));
                }
                return;
            }
            default: {
                // Any kind outside 0 to 3 lands here, and only the SkinTypeFragment constructor
                // sets such a kind (4).
                SkinTypeFragment fragment = (SkinTypeFragment) this.target;
                fragment.updateRowVisibility();
                return;
            }
        }
    }

    public ClickListener(CurrentConditionsActivity activity) {
        this.kind = 1;
        this.target = activity;
    }

    public ClickListener(DLevelProgressBarFragment fragment) {
        this.kind = 2;
        this.target = fragment;
    }

    public ClickListener(WizardViewModel model) {
        this.kind = 0;
        this.target = model;
    }

    public ClickListener(ProfileFragment fragment) {
        this.kind = 3;
        this.target = fragment;
    }

    public ClickListener(SkinTypeFragment fragment) {
        this.kind = 4;
        this.target = fragment;
    }
}
