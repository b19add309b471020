/*
 * Opens a date picker seeded with the activity's current start date and capped at the moment of
 * the click. A picked date replaces the start, then triggers the activity's window refresh and
 * session recalculation, in that order.
 */
package app.solar2;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import app.click.DatePickerFragment;

import com.privelor.dminder.solar.AddSolarSessionActivity;

import java.util.Calendar;
import java.util.Locale;

public class DateClickListener implements View.OnClickListener {

    public final AddSolarSessionActivity activity;

    public DateClickListener(AddSolarSessionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        DatePickerFragment picker = new DatePickerFragment();
        picker.listener =
                new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(
                            DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Calendar.set changes only year, month and day, so the current time of
                        // day is kept; monthOfYear is zero-based, as DatePicker delivers it.
                        Calendar c = Calendar.getInstance(Locale.ENGLISH);
                        c.set(year, monthOfYear, dayOfMonth);
                        activity.start = c.getTime();
                        activity.refreshSessionWindow();
                        activity.recalculateSession();
                    }
                };

        picker.date = activity.start;
        // The bound is taken when the picker opens, not when a date is chosen.
        picker.maxDate = Calendar.getInstance().getTime();
        picker.show(activity.getSupportFragmentManager(), "datePicker");
    }
}
