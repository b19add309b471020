/*
 * Date picker dialog whose start date, upper limit and result listener are set by the caller
 * before the dialog is built. onCreateDialog reads those fields once, so setters called after the
 * dialog is shown have no effect on it.
 */
package com.privelor.dminder;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DatePickerFragment extends DialogFragment {

  /**
   * Handed straight to the DatePickerDialog, which calls it with the picked year, month and day.
   */
  private DatePickerDialog.OnDateSetListener onDateSetListener;

  private Date startDate;
  private Date maximumDate;

  @Override
  public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
    // With no start date the calendar keeps the current time, so the dialog opens on today.
    Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
    if (null != startDate) {
      calendar.setTime(startDate);
    }
    int year = calendar.get(Calendar.YEAR);
    // Calendar months count from 0, the same as DatePickerDialog expects, so no adjustment is
    // needed.
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);

    DatePickerDialog datePickerDialog =
        new DatePickerDialog(requireActivity(), R.style.style_date_picker_dialog, onDateSetListener, year, month, day);

    // With no maximum date the picker keeps its default upper limit.
    if (null != maximumDate) {
      datePickerDialog.getDatePicker().setMaxDate(maximumDate.getTime());
    }

    return datePickerDialog;
  }

  public Date getStartDate() {
    return startDate;
  }

  public void setStartDate(Date startDate) {
    this.startDate = startDate;
  }

  public Date getMaximumDate() {
    return maximumDate;
  }

  public void setMaximumDate(Date maximumDate) {
    this.maximumDate = maximumDate;
  }

  public void setOnDateSetListener(DatePickerDialog.OnDateSetListener onDateSetListener) {
    this.onDateSetListener = onDateSetListener;
  }
}
