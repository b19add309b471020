/*
 * One observer class serves two LiveData sources of ProfileFragment, chosen by kind: 0 for the
 * model's status, any other value for its unit system. ProfileFragment creates kind 0 for status
 * and kind 1 for unitSystem.
 */
package app.bloodtest;

import androidx.lifecycle.Observer;

import com.privelor.dminder.LoadStatus;
import com.privelor.dminder.home.MeasurementSystem;

/*
Observes model properties and updates the view in response to changes.
 */
public final class ProfileObserver implements Observer {
    public final int kind;
    public final ProfileFragment profile;

    public ProfileObserver(ProfileFragment profileFragment, int i) {
        this.kind = i;
        this.profile = profileFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.kind) {
            case 0:
                ProfileFragment profileFragment = this.profile;
                LoadStatus loadStatus = (LoadStatus) obj;
                // Saves only while the fragment is visible and the status has ordinal 1; the save
                // result is ignored.
                if (profileFragment.isVisible() && loadStatus != null && loadStatus.ordinal() == 1) {
                    profileFragment.saveProfile();
                    return;
                }
                return;
            default:
                ProfileFragment profileFragment2 = this.profile;
                MeasurementSystem measurementSystem = (MeasurementSystem) obj;
                // The new unit value itself is not used; refreshMeasurements reads the unit from
                // the model.
                profileFragment2.refreshMeasurements();
                return;
        }
    }
}
