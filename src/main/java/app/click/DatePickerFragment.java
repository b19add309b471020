/*
 * Builds a DatePickerDialog from three public fields the caller sets before showing it. date gives
 * the first selected day and falls back to today when null, listener receives the chosen date, and
 * maxDate, if set, caps the selectable range.
 */
package app.click;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import com.privelor.dminder.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date picker floating dialog.
 */
public class DatePickerFragment extends DialogFragment {

    public Date date;
    public DatePickerDialog.OnDateSetListener listener;
    public Date maxDate;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        if (date != null)
            calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, as DatePickerDialog expects, so it passes through
        // unchanged: a date in March yields 2.
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(requireActivity(), R.style.style_date_picker_dialog, listener,
            year, month, day);
        if (maxDate != null) {
            dialog.getDatePicker().setMaxDate(maxDate.getTime());
        }
        return dialog;
    }
}
