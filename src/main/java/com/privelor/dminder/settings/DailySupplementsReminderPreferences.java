/*
 * Shows a dialog with a checkbox and a time picker, filled in from the stored preferences. On OK
 * it writes the choices back and broadcasts them. showDialog must run before save, because save
 * reads the views that showDialog stores in enabledBox and timePicker. Cancel closes the dialog
 * without saving or broadcasting.
 */
package com.privelor.dminder.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import com.privelor.dminder.R;
import com.privelor.dminder.events.DailySupplementsReminderScheduler;

import app.bloodtest.SettingsCheckListener;

/**
 * Turns the daily supplements reminder on or off and sets its time. The choice is stored and
 * handed to DailySupplementsReminderScheduler, which sets or clears the daily alarm.
 */
public class DailySupplementsReminderPreferences extends Preference {

    public static final String ENABLED_KEY = "daily_supplements_reminder";
    public static final String HOUR_KEY = "daily_supplements_reminder_hour";
    public static final String MINUTE_KEY = "daily_supplements_reminder_minute";

    public CheckBox enabledBox;
    public TimePicker timePicker;

    public DailySupplementsReminderPreferences(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void showDialog() {
        Context context = getContext();
        SharedPreferences prefs = getSharedPreferences();
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_supplements_reminder, null);
        enabledBox = view.findViewById(R.id.reminderEnabled);
        timePicker = view.findViewById(R.id.reminderTime);
        // With nothing stored, the reminder is off and the time is 12:00.
        boolean enabled = prefs.getBoolean(ENABLED_KEY, false);
        enabledBox.setChecked(enabled);
        timePicker.setHour(prefs.getInt(HOUR_KEY, 12));
        timePicker.setMinute(prefs.getInt(MINUTE_KEY, 0));
        // The time picker starts out usable only when the reminder is on.
        timePicker.setEnabled(enabled);
        enabledBox.setOnCheckedChangeListener(new SettingsCheckListener(this));
        new AlertDialog.Builder(context)
                .setTitle(getTitle())
                .setView(view)
                .setPositiveButton(R.string.dialog_ok, (dialog, which) -> save())
                .setNegativeButton(R.string.dialog_cancel, null)
                .show();
    }

    void save() {
        boolean enabled = enabledBox.isChecked();
        int hour = timePicker.getHour();
        int minute = timePicker.getMinute();
        // The hour and minute are saved even when the reminder is off, so the dialog shows the
        // previous time when it is opened again.
        getSharedPreferences().edit()
                .putBoolean(ENABLED_KEY, enabled)
                .putInt(HOUR_KEY, hour)
                .putInt(MINUTE_KEY, minute)
                .apply();
        // Without "hour" the scheduler only clears the alarm.
        Intent intent = new Intent(getContext(), DailySupplementsReminderScheduler.class);
        if (enabled) {
            intent.putExtra("hour", hour);
            intent.putExtra("minute", minute);
        }
        // The intent names the scheduler class, so the broadcast goes only to that receiver.
        getContext().sendBroadcast(intent);
    }
}
