/*
 * Receives the date picked on the add-supplement-dose screen and turns it into a LocalDate. It
 * stores the date as the activity's end date when the picker was opened from the to_date_text
 * field, otherwise as its start date. It then shows the date in that same field.
 */
package app.conditions;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.EditText;

import com.privelor.dminder.R;
import com.privelor.dminder.home.AddSupplementDoseActivity;

import java.time.LocalDate;

import kotlin.jvm.internal.Intrinsics;

public final class DateSetListener implements DatePickerDialog.OnDateSetListener {
    public final EditText $dateText;
    public final AddSupplementDoseActivity $activity;

    public DateSetListener(EditText editText, AddSupplementDoseActivity addSupplementDoseActivity) {
        this.$dateText = editText;
        this.$activity = addSupplementDoseActivity;
    }

    @Override // android.app.DatePickerDialog.OnDateSetListener
    public final void onDateSet(DatePicker picker, int year, int month, int day) {
        EditText $dateText = this.$dateText;
        AddSupplementDoseActivity activity = this.$activity;
        int i = AddSupplementDoseActivity.DEFAULT_FLAGS;
        Intrinsics.checkNotNullParameter($dateText, "$dateText");
        Intrinsics.checkNotNullParameter(activity, "this$0");
        // DatePicker months are zero-based
        LocalDate date = LocalDate.of(year, month + 1, day);
        // The target field is chosen by view id alone: any EditText other than to_date_text,
        // including the from field, sets the start date.
        if ($dateText.getId() == R.id.to_date_text) {
            activity.endDate = date;
            // Each branch stores the date before showing it, so the activity field already holds
            // the new value when showDate runs.
            activity.showDate(date, $dateText);
        } else {
            activity.startDate = date;
            activity.showDate(date, $dateText);
        }
    }
}
