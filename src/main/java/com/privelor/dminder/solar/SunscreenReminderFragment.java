/*
 * A dialog that lets the user pick a sunscreen SPF of 15, 30 or 50 and previews the reapplication
 * interval, which is timeToBurn multiplied by the SPF, in minutes. The caller supplies timeToBurn
 * and the listener through the setters before showing it. onCreateDialog restores saved state, or
 * else reads the last SPF from default shared preferences, then sets up the spinner and preview
 * text and shows a note if a reminder is still running. The OK button stores the chosen SPF and
 * passes it with timeToBurn to the listener. onSaveInstanceState keeps all three values when the
 * dialog is re-created.
 */
package com.privelor.dminder.solar;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.privelor.dminder.R;

import java.io.Serializable;
import java.util.Date;

public class SunscreenReminderFragment extends DialogFragment {

    /**
     * Serves both as the shared-preferences key for the last chosen SPF and as the bundle key for
     * the current one.
     */
    public static final String SPF = "SPF";
    public static final String TIME_TO_BURN = "TimeToBurn";
    public static final String LISTENER = "Listener";

    private Spinner spinner;
    private TextView timeText;
    /**
     * Must be Serializable because onSaveInstanceState puts it into the bundle; while it is null,
     * OK closes the dialog without saving anything.
     */
    private OnSunscreenSPFSelectedListener onSunscreenSPFSelectedListener;
    /**
     * Minutes supplied by setTimeToBurn; if it is never set it stays 0, and the previewed interval
     * is 0.
     */
    private int timeToBurn;
    private int sunProtectionFactor;

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        // Restoring here, instead of waiting for the framework's own onViewStateRestored call,
        // puts the saved SPF, burn time and listener in place before the spinner selection and
        // preview text below depend on them.
        if(savedInstanceState != null) {
            onViewStateRestored(savedInstanceState);
        } else {
            // On first showing, uses the last SPF saved by OK, or 15 if none was ever saved.
            sunProtectionFactor = PreferenceManager
                    .getDefaultSharedPreferences(getActivity()).getInt(SPF, 15);
        }

        //Get the layout inflater
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        View dialoView = layoutInflater.inflate(R.layout.dialog_sunscreen_reminder, null);

        timeText = dialoView.findViewById(R.id.reapply_time_text);
        spinner = dialoView.findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions 0, 1 and 2 map to SPF 15, 30 and 50, and any other position
                // falls back to 15; the preview text is rebuilt on every selection.
                switch(position) {
                    case 0:
                        sunProtectionFactor = 15;
                        break;
                    case 1:
                        sunProtectionFactor = 30;
                        break;
                    case 2:
                        sunProtectionFactor = 50;
                        break;
                    default:
                        sunProtectionFactor = 15;
                        break;
                }
                setNotificationTimeText();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parentView) {
            }
        });
        // The reverse mapping sends every value other than 15 or 30 to the third entry, so a
        // stored 25 would be shown as 50.
        switch (sunProtectionFactor) {
            case 15:
                spinner.setSelection(0);
                break;
            case 30:
                spinner.setSelection(1);
                break;
            default:
                spinner.setSelection(2);
        }
        // Called directly as well, so the preview is filled even before the spinner reports a
        // selection.
        setNotificationTimeText();
        View reminderActiveText = dialoView.findViewById(R.id.reminder_active_text);
        reminderActiveText.setVisibility(alreadyHaveAReminder()? View.VISIBLE : View.GONE);
        return new AlertDialog.Builder(getActivity())
                .setTitle(getActivity().getString(R.string.title_sunscreen_reminder_dialog))
                .setView(dialoView)
                .setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The SPF is persisted only when a listener exists; commit writes it
                        // synchronously before the listener is told.
                        if(onSunscreenSPFSelectedListener != null) {
                            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit()
                                    .putInt(SPF, sunProtectionFactor).commit();
                            onSunscreenSPFSelectedListener.didSelectSPF(sunProtectionFactor,
                                    timeToBurn);
                        }
                    }
                })
                .setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // This dialog will automatically close
                    }
                })
                .create();
    }

    private void setNotificationTimeText() {
        // E.g. a 10-minute burn time with SPF 30 gives 300 minutes.
        int reminderTimeInMinutes = (timeToBurn * sunProtectionFactor);
        // Every "{}" in the note string is replaced by the minute count.
        String timeText = getString(R.string.sunscreen_reminder_note)
                .replace("{}", "" + reminderTimeInMinutes);

        Spannable spannableText = new SpannableStringBuilder(timeText);
        // indexOf finds the first occurrence of the digits, where the red bold spans begin; each
        // span is as long as the number, 3 characters for 300.
        int indexOfTime = timeText.indexOf("" + reminderTimeInMinutes);
        spannableText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.Red)),
                indexOfTime, (indexOfTime + ("" + reminderTimeInMinutes).length()),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        spannableText.setSpan(new StyleSpan(Typeface.BOLD), indexOfTime,
                (indexOfTime + ("" + reminderTimeInMinutes).length()),
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        this.timeText.setText(spannableText);
    }

    /**
     * A reminder counts as active when both stored values are positive and the current time is not
     * yet past start plus duration. A 120-minute duration, for example, ends 7,200,000 ms after
     * the stored start. Missing keys give -1 and 0, which both fail the check.
     */
    private boolean alreadyHaveAReminder() {
        long sunscreenReminderStartedTime = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getLong("SunscreenReminderStarted", -1);
        int sunscreenReminderDuration = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getInt("SunscreenReminderDuration", 0);

        if(sunscreenReminderStartedTime > 0 && sunscreenReminderDuration > 0) {
            Date startedTime = new Date(sunscreenReminderStartedTime);
            // The product is computed in int arithmetic, which is exact for durations up to 35791
            // minutes.
            Date endTime = new Date(startedTime.getTime() + (sunscreenReminderDuration * 60 * 1000));
            return !new Date().after(endTime);
        }
        return false;
    }

    /**
     * Extends Serializable so an instance can travel in the saved-state bundle.
     */
    public interface OnSunscreenSPFSelectedListener extends Serializable {
        void didSelectSPF(int sunProtectionFactor, int timeToBurn);
    }

    public void setTimeToBurn(int timeToBurn) {
        this.timeToBurn = timeToBurn;
    }

    public void setOnSunscreenSPFSelectedListener(OnSunscreenSPFSelectedListener onSunscreenSPFSelectedListener) {
        this.onSunscreenSPFSelectedListener = onSunscreenSPFSelectedListener;
    }

    @Override
    public void onSaveInstanceState (Bundle outState) {
        // Saves the burn time, SPF and listener under the same keys that onViewStateRestored reads
        // back.
        super.onSaveInstanceState(outState);
        outState.putInt(TIME_TO_BURN, timeToBurn);
        outState.putInt(SPF, sunProtectionFactor);
        outState.putSerializable(LISTENER, onSunscreenSPFSelectedListener);
    }

    @Override
    public void onViewStateRestored (Bundle savedInstanceState) {
        // Also invoked by onCreateDialog; the null check leaves the fields untouched on a fresh
        // start.
        super.onViewStateRestored(savedInstanceState);
        if(savedInstanceState != null) {
            timeToBurn = savedInstanceState.getInt(TIME_TO_BURN);
            sunProtectionFactor = savedInstanceState.getInt(SPF);
            onSunscreenSPFSelectedListener = (OnSunscreenSPFSelectedListener) savedInstanceState.getSerializable(LISTENER);
        }
    }
}
