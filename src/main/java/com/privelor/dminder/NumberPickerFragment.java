/*
 * Shows a dialog with a NumberPicker limited to a minimum and maximum, a unit label and OK/Cancel
 * buttons, and OK hands the picker's current value to the listener. All of its state, including
 * the Context used to inflate and build the dialog, comes from setters that must run before the
 * dialog is shown. Nothing is written to the saved state, so a fragment recreated by the system
 * has no context, and onCreateDialog closes it instead of building it.
 */
package com.privelor.dminder;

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

public class NumberPickerFragment extends DialogFragment {

    private String title;
    private Context context;
    private OnSelectNumberListener listener;
    /**
     * An empty unit leaves the label beside the picker blank.
     */
    private String unit = "";
    private int maximum;
    private int minimum;
    private int selected;
    private NumberPicker picker;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (context == null) {
            // Restored by the system without its caller's context and listener: closed, not shown.
            setShowsDialog(false);
            dismissAllowingStateLoss();
            // A plain dialog is still returned here because onCreateDialog must return one, even
            // though it is never shown.
            return super.onCreateDialog(savedInstanceState);
        }

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_number_picker, null);

        picker = (NumberPicker) view.findViewById(R.id.numberPicker);
        // Both limits default to 0, so the range is 0 to 0 unless setMinimum and setMaximum were
        // called.
        picker.setMaxValue(maximum);
        picker.setMinValue(minimum);

        // The chosen value is applied only when it is above the minimum. For example, with minimum
        // 1 and maximum 10, a chosen value of 5 calls setValue(5), while a chosen value of 1 or 0
        // skips the call and the picker keeps its current value.
        if (selected > minimum) {
            picker.setValue(selected);
        }
        TextView textView = (TextView) view.findViewById(R.id.textView);
        textView.setText(unit);

        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(view)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The value is read when OK is clicked, so it reflects the user's
                        // scrolling.
                        listener.didSelectNumber(picker.getValue());
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                }).create();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setListener(OnSelectNumberListener listener) {
        this.listener = listener;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setMinimum(int minimum) {
        this.minimum = minimum;
    }

    public void setMaximum(int maximum) {
        this.maximum = maximum;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public interface OnSelectNumberListener {
        void didSelectNumber(int number);
    }
}
