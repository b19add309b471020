package app.bloodtest;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/*
Callback fired when the birth date input is focused. Hides the keyboard and forwards the focus as a click.
 */
public class BirthDateFocusListener implements View.OnFocusChangeListener {

    public final ProfileFragment profile;

    public BirthDateFocusListener(ProfileFragment profile) {
        this.profile = profile;
    }

    @Override
    public void onFocusChange(View view, boolean b) {
        // Acts only on gaining focus: the keyboard is hidden and performClick runs the field's
        // click listener, so focusing behaves like a tap.
        if (b) {
            InputMethodManager inputMethodManager = (InputMethodManager) profile.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(profile.birthDateInput.getWindowToken(), 0);
            }
            profile.birthDateInput.performClick();
        }
    }
}
