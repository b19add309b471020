/*
 * Shows a NumberPicker in an AlertDialog with OK and Cancel. The caller must set context,
 * listener, title, minValue and maxValue, and optionally message, before showing. OK hands the
 * picker's current value to listener, and Cancel only closes. None of these fields are saved, so a
 * copy recreated by the system has a null context and is dismissed instead of shown.
 */
package app.click;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.privelor.dminder.R;

/**
 * Number picker fragment.
 */
public class NumberPickerDialogFragment extends DialogFragment {
    public OnNumberSetListener listener;
    public String title;
    public int minValue;
    public int maxValue;
    /**
     * Empty by default, so the text view is blank when the caller sets no message.
     */
    public String message = "";
    public Context context;
    public NumberPicker picker;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (context == null) {
            // Restored by the system without its caller's context and listener: closed, not shown.
            setShowsDialog(false);
            dismissAllowingStateLoss();
            // A Dialog must still be returned; this base one is not shown because showsDialog is
            // now false.
            return super.onCreateDialog(savedInstanceState);
        }
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_number_picker, null);
        picker = ((NumberPicker) view.findViewById(R.id.numberPicker));
        picker.setMaxValue(maxValue);
        picker.setMinValue(minValue);
        if (minValue < 0) picker.setValue(0);
        ((TextView) view.findViewById(R.id.textView)).setText(message);
        // The stored context serves both the inflater and the builder, so the dialog's theme comes
        // from whatever context the caller supplied.
        return new AlertDialog.Builder(context)
            .setTitle(title)
            .setView(view)
            .setPositiveButton(R.string.dialog_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // The value is read at click time, so it reflects scrolling done after the
                        // dialog opened.
                        listener.onNumberSet(picker.getValue());
                    }
                })
            .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {

                }
            })
            .create();
    }

    public interface OnNumberSetListener {
        void onNumberSet(int value);
    }
}
