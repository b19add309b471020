/*
 * Serves one of two owners, chosen by the constructor used. With the daily supplement reminder
 * preferences, the check state enables or disables the time picker. With the estimation result
 * fragment, it stores the check state as the UseEstimatedResultsInsteadOfLab preference.
 */
package app.bloodtest;

import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.TimePicker;

import com.privelor.dminder.settings.DailySupplementsReminderPreferences;

public final class SettingsCheckListener implements CompoundButton.OnCheckedChangeListener {

    // Selects which kind of owner this listener serves.
    public final int kind;
    public final Object owner;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // Any kind other than 0 is cast to the estimation fragment, so owner must match the
        // constructor that set kind.
        switch (this.kind) {
            case 0:
                DailySupplementsReminderPreferences this0 = (DailySupplementsReminderPreferences) this.owner;
                TimePicker timePicker = this0.timePicker;
                // With no time picker present, the change is ignored.
                if (timePicker != null) {
                    timePicker.setEnabled(isChecked);
                    return;
                }
                return;
            default:
                EstimationResultFragment this00 = (EstimationResultFragment) this.owner;
                // commit writes synchronously, so the preference is stored before this returns.
                PreferenceManager.getDefaultSharedPreferences(this00.getActivity()).edit()
                        .putBoolean("UseEstimatedResultsInsteadOfLab", isChecked).commit();
                return;
        }
    }

    public SettingsCheckListener(DailySupplementsReminderPreferences dailySupplementsReminderPreferences) {
        this.kind = 0;
        this.owner = dailySupplementsReminderPreferences;
    }

    public SettingsCheckListener(EstimationResultFragment estimationResultFragment) {
        this.kind = 1;
        this.owner = estimationResultFragment;
    }
}
