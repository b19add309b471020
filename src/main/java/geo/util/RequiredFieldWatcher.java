/*
 * Marks an EditText as required. Empty text makes isValid false and shows an error, and any text
 * clears that error. An optional ValidationListener is told after each change.
 */
package geo.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.privelor.dminder.utils.Validator;

public class RequiredFieldWatcher implements TextWatcher, Validator
{
    public final EditText editText;
    public final String errorMessage;
    public ValidationListener listener;
    public boolean hasText;
    public boolean showErrors;
    
    /**
     * Errors are turned off only for the initial check, so a field that starts empty is not
     * flagged before the user types. showErrors is on again before any later change arrives.
     */
    public RequiredFieldWatcher(final EditText editText, final String errorMessage) {
        this.showErrors = true;
        this.editText = editText;
        this.errorMessage = errorMessage;
        editText.addTextChangedListener(this);
        this.showErrors = false;
        this.afterTextChanged(editText.getEditableText());
        this.showErrors = true;
    }
    
    @Override
    public void afterTextChanged(final Editable editable) {
        if (editable.length() == 0) {
            if (this.showErrors) {
                this.editText.setError(this.errorMessage);
            }
            this.hasText = false;
        }
        else {
            this.hasText = true;
        }
        if (this.listener != null) {
            this.listener.onValidityChanged(this.editText);
        }
    }
    
    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
    }
    
    @Override
    public boolean isValid() {
        return this.hasText;
    }
    
    /**
     * Runs before afterTextChanged for the same edit, so the error disappears as soon as text
     * appears. The empty case is handled afterwards in afterTextChanged.
     */
    @Override
    public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
        if (charSequence.length() > 0) {
            this.editText.setError(null);
        }
    }
}
