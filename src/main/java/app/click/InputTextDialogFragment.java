/*
 * Shows a text-entry dialog whose title, starting text, listener and optional inputType are public
 * fields set before showing; OK passes the typed string to listener and Cancel only closes. Title,
 * listener and inputType survive recreation through onSaveInstanceState and onViewStateRestored,
 * and onCreateDialog also calls onViewStateRestored itself with the saved bundle.
 */
package app.click;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import com.privelor.dminder.R;

import java.io.Serializable;

/**
 * Text input fragment.
 */
public class InputTextDialogFragment extends DialogFragment {

    public String title;
    public String text;
    public OnInputListener listener;
    public EditText editText;
    /**
     * -1 means keep the input type from the layout; onCreateDialog applies only values above -1.
     */
    public int inputType = -1;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // The dialog is built before the framework calls onViewStateRestored, so the saved
            // fields are read here first; otherwise the dialog would be built without the restored
            // title and inputType, and OK would use a listener that was not restored.
            onViewStateRestored(savedInstanceState);
        }
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_input_text, null);
        editText = ((EditText) view.findViewById(R.id.editText));
        if (inputType > -1) {
            editText.setInputType(inputType);
        }
        // text is not saved in onSaveInstanceState, so after recreation this uses whatever text holds, possibly
        // null.
        editText.setText(text);
        return new AlertDialog.Builder(getActivity())
            .setTitle(title)
            .setView(view)
            .setPositiveButton(R.string.dialog_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // editText is read at click time, so the string includes every edit made
                        // while the dialog was open.
                        listener.onInput(editText.getText().toString());
                    }
                })
            .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            })
            .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        // putSerializable takes only Serializable values, which is why OnInputListener extends
        // Serializable.
        outState.putSerializable("listener", listener);
        outState.putInt("inputType", inputType);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            listener = (OnInputListener) savedInstanceState.getSerializable("listener");
            // getInt gives 0 when the key is missing, and 0 passes the check in onCreateDialog and is applied.
            inputType = savedInstanceState.getInt("inputType");
        }
    }

    public interface OnInputListener extends Serializable {
        void onInput(String text);
    }
}
