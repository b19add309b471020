/*
 * Handles a picked birth date: builds a Date from the picker's year, zero-based month and day,
 * stores it on the fragment, validates and shows it, then moves focus to the height input.
 * birthDate is assigned first because validateBirthDate reads that field.
 */
package app.bloodtest;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;
import java.util.Objects;

/*
Callback fired when a date is picked for the birth date.
 */
public final class ProfileDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final ProfileFragment profile;

    public ProfileDateSetListener(ProfileFragment profileFragment) {
        this.profile = profileFragment;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int day) {
        ProfileFragment profileFragment = this.profile;
        Objects.requireNonNull(profileFragment);
        Calendar instance = Calendar.getInstance(Locale.FRENCH);
        // Only the date fields change, so the time of day stays the current time.
        instance.set(year, month, day);
        profileFragment.birthDate = instance.getTime();
        profileFragment.validateBirthDate();
        profileFragment.showBirthDate(instance.getTime());
        profileFragment.heightInput.requestFocus();
    }
}
