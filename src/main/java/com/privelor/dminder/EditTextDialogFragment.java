/*
 * Shows a dialog with one text field whose starting text, title and optional input type come from
 * setters. OK passes the field's current text to the listener, and Cancel only closes the dialog.
 * The title, listener and input type are written to the saved state and read back before the view
 * is built, which is why the listener must be Serializable. The starting text is not among the
 * saved values.
 */
package com.privelor.dminder;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import java.io.Serializable;

public class EditTextDialogFragment extends DialogFragment {

	private String title;
	private String value;	
	private EditText editText;
	private OnTextChangedListener listener;
	/**
	 * The value -1 means the layout's own input type is kept, because only values above -1 are
	 * applied to the field.
	 */
	private int inputType = -1;
	
	public EditTextDialogFragment() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		if (savedInstanceState != null){
			// The restore hook is called by hand so that the saved title, listener and input type
			// are in place before the view and dialog are built from them.
			onViewStateRestored(savedInstanceState);
		}

		View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_input_text, null);
		editText = (EditText) view.findViewById(R.id.editText);
		if (inputType > -1){
			editText.setInputType(inputType);
		}
		editText.setText(value);
		
		return new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setView(view)
				.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The text is read when OK is clicked, so it includes whatever the user
						// typed after the dialog opened.
						listener.didEnterText(editText.getText().toString());
					}
				})
				.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// do nothing
					}
				}).create();
	}
	
	public void setValue(String value) {
		this.value = value;		
	}
	
	public void setInputType(int inputType){
		this.inputType = inputType;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}

	public void setListener(OnTextChangedListener listener){
		this.listener = listener;
	}
	
	/**
	 * Listeners extend Serializable so the fragment can store them in the Bundle in
	 * onSaveInstanceState.
	 */
	public interface OnTextChangedListener extends Serializable {
		void didEnterText(String text);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("title", title);
		outState.putSerializable("listener", listener);
		outState.putInt("inputType", inputType);
	}

	@Override
	public void onViewStateRestored(Bundle savedInstanceState) {
		super.onViewStateRestored(savedInstanceState);

		if (savedInstanceState != null){
			title = savedInstanceState.getString("title");
			listener = (OnTextChangedListener) savedInstanceState.getSerializable("listener");
			// This uses the same keys that onSaveInstanceState writes.
			inputType = savedInstanceState.getInt("inputType");
		}
	}
}
