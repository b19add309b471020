/*
 * Switches the shared model's unit system when the units segment changes. readMeasurements runs
 * first, so values typed so far are read into the model under the old unit before it changes. Any
 * checked id other than the metric button selects Imperial.
 */
package app.bloodtest;

import android.widget.RadioGroup;

import com.privelor.dminder.R;
import com.privelor.dminder.home.MeasurementSystem;

/*
Event sink for the measurement units change event.
 */
public final class UnitsCheckedListener implements RadioGroup.OnCheckedChangeListener {
    public final ProfileFragment profile;

    public UnitsCheckedListener(ProfileFragment profileFragment) {
        this.profile = profileFragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        ProfileFragment profileFragment = this.profile;
        profileFragment.readMeasurements();
        if (checkedId == R.id.metric_button) {
            profileFragment.viewModel.setUnitSystem(MeasurementSystem.Metric);
        } else {
            profileFragment.viewModel.setUnitSystem(MeasurementSystem.Imperial);
        }
    }
}
