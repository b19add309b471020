/*
 * Callback that the field text watchers invoke with their EditText after each validation pass.
 */
package com.privelor.dminder.utils;

import android.widget.EditText;

public interface OnTextChangedListener {

    void textChanged(EditText editText);
}
