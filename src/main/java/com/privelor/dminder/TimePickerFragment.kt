/*
 * Shows a time picker dialog that opens at the hour and minute of a given date, or at the current
 * time, and passes the chosen time to a listener supplied by the caller.
 */
package com.privelor.dminder

import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.format.DateFormat
import androidx.fragment.app.DialogFragment
import java.util.Calendar
import java.util.Date
import java.util.Locale

class TimePickerFragment : DialogFragment() {

    var listener: TimePickerDialog.OnTimeSetListener? = null
    /**
     * When this is null the picker opens at the current time; only the hour and minute of the date
     * are read.
     */
    var dateToUpdate: Date? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val (hour, minute) = Calendar.getInstance(Locale.ENGLISH).also { calendar->
            dateToUpdate?.let { calendar.time = it }
        }.let {
            Pair(it.get(Calendar.HOUR_OF_DAY), it.get(Calendar.MINUTE))
        }

        return TimePickerDialog(activity, listener, hour, minute, DateFormat.is24HourFormat(activity))
    }

}
