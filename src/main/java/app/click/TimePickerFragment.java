/*
 * Builds a TimePickerDialog that starts at the hour and minute of time, or at the current time
 * when time is null, and passes the chosen time to listener. The clock format follows the device's
 * 24-hour setting.
 */
package app.click;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time picker dialog fragment.
 */
public final class TimePickerFragment extends DialogFragment {

    public Date time;
    public TimePickerDialog.OnTimeSetListener listener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        if (time != null)
            calendar.setTime(time);
        // HOUR_OF_DAY runs 0 to 23, as the dialog expects: 14:30 gives hour 14 and minute 30,
        // shown as 2:30 PM on a 12-hour device.
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        return new TimePickerDialog(getActivity(), listener, hour, minute, DateFormat.is24HourFormat(
            getActivity()));
    }
}
