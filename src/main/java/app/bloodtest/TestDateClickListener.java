/*
 * Opens a date picker for the blood test date and writes the chosen date into the fragment's
 * testDate and date field.
 */
package app.bloodtest;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;

import app.click.DatePickerFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class TestDateClickListener implements View.OnClickListener {

    public final BloodTestResultFragment fragment;

    public TestDateClickListener(BloodTestResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.listener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // getInstance keeps the current time of day, and only year, month and day are
                // replaced; the picker's zero-based month matches Calendar.
                Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
                calendar.set(year, month, day);
                fragment.testDate = calendar.getTime();
                BloodTestResultFragment.setDateText(fragment, fragment.testDate);
                // Only flow mode reports completion here; in standalone mode validity is checked
                // on save.
                if (fragment.isLabMode) {
                    boolean isResultValid = fragment.isResultValid();
                    fragment.viewModel.setStepCompleted(isResultValid);
                }
            }
        };
        datePickerFragment.date = new Date();
        // Today is both the starting and the latest selectable date, so future dates cannot be
        // chosen.
        datePickerFragment.maxDate = new Date();
        datePickerFragment.show(fragment.getActivity().getSupportFragmentManager(), "datePicker");
    }
}
