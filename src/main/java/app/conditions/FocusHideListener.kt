/*
 * Keeps the soft keyboard from opening on an EditText: when the field gains focus, the keyboard is
 * hidden and a click is fired on the field so its click handler runs instead.
 */
package app.conditions

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import com.privelor.dminder.home.AddSupplementDoseActivity

class FocusHideListener(val activity: AddSupplementDoseActivity, val editText: EditText) :
    View.OnFocusChangeListener {
    override fun onFocusChange(view: View, hasFocus: Boolean) {
        if (hasFocus) {
            // hide the keyboard, and pass the focus on as a click
            val imm = activity.getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as InputMethodManager
            imm.hideSoftInputFromWindow(editText.windowToken, 0)
            // Turns gaining focus into a click, so tapping into the field and clicking it lead to
            // the same action.
            editText.performClick()
        }
    }
}
