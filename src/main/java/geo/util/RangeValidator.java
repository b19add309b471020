/*
 * Validates an EditText as a number within optional bounds, rechecks it on every text change, and
 * reports through isValid and an optional ValidationListener. A null bound is open. When there is
 * no minimum, empty or non-numeric text also passes.
 */
package geo.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.privelor.dminder.utils.Validator;

public class RangeValidator implements TextWatcher, Validator
{
    public final EditText editText;
    public final String errorMessage;
    public final Float maxValue;
    public final Float minValue;
    public ValidationListener listener;
    public boolean valid;
    
    public RangeValidator(final EditText editText, final String errorMessage, final Float minValue, final Float maxValue) {
        this.editText = editText;
        this.errorMessage = errorMessage;
        this.minValue = minValue;
        this.maxValue = maxValue;
        editText.addTextChangedListener(this);
        // The first check shows no error, so a field that starts empty is not flagged. The
        // listener is still null at this point, so nobody is notified.
        this.validate(editText.getEditableText().toString(), false);
    }
    
    /**
     * Example with min 1 and max 10: "5" is valid, while "0.5" and "12" are invalid. "" and "abc"
     * are invalid only because a minimum is set. The listener is told after every check, not only
     * when validity changes.
     */
    public final void validate(final String s, final boolean showError) {
        Float value;
        try {
            value = Float.parseFloat(s);
        }
        catch (Throwable t) {
            value = null;
        }
        CharSequence text = null;
        this.valid = true;
        if (value == null && this.minValue != null) {
            this.valid = false;
        }
        else if (value != null && ((this.minValue != null && value < this.minValue) || (this.maxValue != null && value > this.maxValue))) {
            this.valid = false;
        }
        if (showError) {
            final EditText editText = this.editText;
            if (!this.valid) {
                text = this.errorMessage;
            }
            // Passing null clears an error left by an earlier invalid entry.
            editText.setError(text);
        }
        if (this.listener != null) {
            this.listener.onValidityChanged(this.editText);
        }
    }
    
    @Override
    public void afterTextChanged(final Editable editable) {
    }
    
    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
    }
    
    @Override
    public boolean isValid() {
        return this.valid;
    }
    
    @Override
    public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
        this.validate(charSequence.toString(), true);
    }
}
