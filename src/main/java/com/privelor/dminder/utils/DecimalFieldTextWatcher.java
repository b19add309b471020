/*
 * Checks as the user types that an EditText holds a number inside optional Float bounds, and
 * exposes the result through Validator.isValid. The constructor registers itself as the
 * TextWatcher and runs one validation without showing an error, so isValid is correct before any
 * edit. After that, every onTextChanged revalidates, sets or clears the field error and notifies
 * the optional delegate.
 */
package com.privelor.dminder.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class DecimalFieldTextWatcher implements TextWatcher, Validator {
    private EditText editText;
    private String errorString;
    private Float minimum, maximum;
    private boolean valid;
    private OnTextChangedListener delegate;


    public DecimalFieldTextWatcher(EditText editText, String errorString, Float minimum, Float maximum) {
        this.editText = editText;
        this.errorString = errorString;
        this.minimum = minimum;
        this.maximum = maximum;

        editText.addTextChangedListener(this);
        // This first check runs before the second constructor assigns delegate, so the delegate is
        // not told about it.
        validate(editText.getEditableText().toString(), false);
    }

    public DecimalFieldTextWatcher(EditText editText, String errorString, Float minimum, Float maximum, OnTextChangedListener delegate) {
        this(editText, errorString, minimum, maximum);
        this.delegate = delegate;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        validate(s.toString(), true);
    }

    private void validate(String value, boolean showError) {
        Float number = null;
        try {
            // Text that cannot be parsed, including empty text, leaves number null. It fails only
            // when a minimum is set; with no minimum any text passes. Example with bounds 1 and
            // 10: "12" fails, "abc" fails, "5" passes.
            number = Float.parseFloat(value);
        }catch(Throwable th){
        }

        valid = true;
        if (number == null && minimum != null) {
            valid = false;
        } else if (number != null && (minimum != null && number < minimum || maximum != null && number > maximum)) {
            valid = false;
        }
        if (showError) {
            editText.setError(valid ? null : errorString);
        }

        if (delegate != null)
            delegate.textChanged(this.editText);
    }

    public boolean isValid() {
        return valid;
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
