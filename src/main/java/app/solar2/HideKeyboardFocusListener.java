/*
 * When the view gains focus, hides the soft keyboard attached to the edit text's window; losing
 * focus changes nothing. The activity supplies the input method service, and flags 0 request no
 * special hiding behaviour.
 */
package app.solar2;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.privelor.dminder.solar.AddSolarSessionActivity;

public class HideKeyboardFocusListener implements View.OnFocusChangeListener {

    public final EditText editText;
    public final AddSolarSessionActivity activity;

    public HideKeyboardFocusListener(AddSolarSessionActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
    }
}
