/*
 * Receives the result of connecting to the health data store and, on success, copies the store's
 * profile into the ProfileFragment's fields and model. onFailed only logs. onConnected does
 * nothing when getUserProfile returns null. Otherwise it converts weight and height, parses and
 * shows the birth date, writes the converted values into the model, refreshes the inputs and sets
 * the gender switch.
 */
package app.bloodtest;

import android.util.Log;

import app.health.UserProfile;
import app.ui.health.SHealthConnectionListener;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/*
Listener for connection events to S Health data store.
 */
public class SHealthConnectionCallback implements SHealthConnectionListener {
    public final ProfileFragment profile;

    public SHealthConnectionCallback(ProfileFragment profile) {
        this.profile = profile;
    }

    @Override
    public void onFailed() {
        Log.i(ProfileFragment.TAG, "failed to connect to health data store");
    }

    @Override
    public void onConnected() {
        UserProfile userProfile = profile.sHealthManager.getUserProfile();
        if (userProfile != null) {
            Log.d(ProfileFragment.TAG, "connected to health data store!");
            DateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
            // These are the same factors readMeasurements applies for ordinal 0, e.g. 70 gives
            // about 154.3 and 180 gives about 70.9.
            float f = userProfile.weight * 2.2046225f;
            float f2 = userProfile.height * 0.39370078f;
            try {
                String str = userProfile.birthDate;
                if (str != null) {
                    // A date not matching yyyyMMdd throws ParseException, which skips only the
                    // birth date; weight, height and gender are still applied.
                    profile.birthDate = simpleDateFormat.parse(str);
                    try {
                        profile.showBirthDate(profile.birthDate);
                    } catch (Exception e) {
                        Log.e(ProfileFragment.TAG, "error formatting birthdate", e);
                    }
                }
            } catch (ParseException e2) {
                e2.printStackTrace();
            }
            Log.d(ProfileFragment.TAG, "user id from Samsung: " + userProfile.userId);
            profile.viewModel.weight = f;
            profile.viewModel.height = f2;
            profile.refreshMeasurements();
            Log.d(ProfileFragment.TAG, "height: " + f2 + " weight: " + f);
            // Only gender code 1 checks the switch, which saveProfile stores as Male.
            profile.genderSwitch.setChecked(userProfile.gender == 1);
        }
    }
}
