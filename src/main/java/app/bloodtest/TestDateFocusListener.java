/*
 * Turns focus on the date field into a click so the date picker opens, hiding any soft keyboard
 * first.
 */
package app.bloodtest;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class TestDateFocusListener implements View.OnFocusChangeListener {

    public final BloodTestResultFragment fragment;

    public TestDateFocusListener(BloodTestResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus does nothing.
        if (hasFocus) {
            InputMethodManager inputMethodManager =
                    (InputMethodManager) fragment.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(
                    fragment.dateInput.getWindowToken(), 0);
            fragment.dateInput.performClick();
        }
    }
}
