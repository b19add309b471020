/*
 * Marks an EditText as required: empty text is invalid and shows errorString, and any text is
 * valid. The constructor registers the watcher and runs afterTextChanged once with shouldSetError
 * off. This sets isValid for the initial content without flagging an untouched empty field. Later,
 * onTextChanged clears an error as soon as text appears, and afterTextChanged then updates the
 * flag and notifies the delegate.
 */
package com.privelor.dminder.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class RequiredFieldTextWatcher implements TextWatcher, Validator {
    private EditText editText;
    private String errorString;
    private boolean valid;
    private boolean shouldSetError = true;
    private OnTextChangedListener delegate;

    public RequiredFieldTextWatcher(EditText editText, String errorString) {
        this.editText = editText;
        this.errorString = errorString;
        editText.addTextChangedListener(this);
        shouldSetError = false;
        afterTextChanged(editText.getEditableText());
        // Restored after the initial check, so every later change to empty text shows the error.
        shouldSetError = true;
    }

    public RequiredFieldTextWatcher(EditText editText, String errorString, OnTextChangedListener delegate) {
        this(editText, errorString);
        // Assigned only after the initial check, so the delegate is not notified of it.
        this.delegate = delegate;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() > 0) {
            editText.setError(null);
        }
    }

    @Override
    public void afterTextChanged(Editable input) {
        if (input.length() == 0) {
            if (shouldSetError) {
                editText.setError(errorString);
            }
            valid = false;
        } else {
            valid = true;
        }
        if (delegate != null) {
            delegate.textChanged(editText);
        }
    }

    public boolean isValid() {
        return valid;
    }
}
