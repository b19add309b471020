/*
 * Handles the answer to the health-store connect dialog shown by ProfileFragment.onResume. Either
 * answer marks the dialog as displayed, both in preferences and in the fragment's sHealthDisplayed
 * field, so it is not shown again; the answer itself is stored under the key from the
 * s_health_preference_key string resource.
 */
package app.bloodtest;

import android.preference.PreferenceManager;
import android.util.Log;

import com.privelor.dminder.R;
import app.ui.health.ConnectToSHealthDialog;

/*
Listener for the S Health dialog fired when connection to S Health is requested or rejected.
 */
public class SHealthDialogCallback implements ConnectToSHealthDialog.ConnectDialogListener {
    public final ProfileFragment profile;

    public SHealthDialogCallback(ProfileFragment profile) {
        this.profile = profile;
    }

    public void onAccepted(boolean z) {
        Log.i(ProfileFragment.TAG, "User accept connecting to S Health:" + z);
        PreferenceManager.getDefaultSharedPreferences(profile.getActivity()).edit().putBoolean("connectToSHealthDisplayed", true).apply();
        profile.sHealthDisplayed = true;
        PreferenceManager.getDefaultSharedPreferences(profile.getActivity()).edit().putBoolean(profile.getString(R.string.s_health_preference_key), z).apply();
    }
}
