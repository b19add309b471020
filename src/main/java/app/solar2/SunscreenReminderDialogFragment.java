/*
 * Builds a dialog where the user picks a sunscreen SPF from a three-item spinner and sees a
 * highlighted note showing timeToBurn multiplied by that SPF. The SPF starts from saved state or
 * the SPF preference. A label appears while the reminder stored by CreateReminderClickListener has
 * not yet ended. On OK the chosen SPF is saved and passed, with timeToBurn, to the
 * ReapplyListener, and all three values survive recreation through the saved instance bundle.
 */
package app.solar2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.privelor.dminder.R;

import java.io.Serializable;
import java.util.Date;

public class SunscreenReminderDialogFragment extends DialogFragment {
    public static final int DEFAULT_SPINNER_POSITION = 0;

    /**
     * Multiplied by spf for the note and handed to the listener unchanged; within this class it is
     * set only from saved state.
     */
    public int timeToBurn;
    public int spf;
    /**
     * Serializable so it fits in the instance-state bundle; when it is null, OK neither saves the
     * SPF nor notifies anyone.
     */
    public ReapplyListener listener;
    public TextView noteText;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Calling onViewStateRestored here reads timeToBurn, spf and the listener back before the
        // spinner and note are built from them. Without saved state, spf comes from preferences
        // with a default of 15, and timeToBurn keeps its current value.
        if (savedInstanceState != null) {
            this.onViewStateRestored(savedInstanceState);
        } else {
            this.spf =
                    PreferenceManager.getDefaultSharedPreferences(getActivity())
                            .getInt("SPF", 15);
        }
        View v =
                getActivity().getLayoutInflater()
                        .inflate(R.layout.dialog_sunscreen_reminder, null);
        noteText = v.findViewById(R.id.reapply_time_text);
        Spinner spinner = v.findViewById(R.id.spinner);
        spinner.setOnItemSelectedListener(
                new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(
                            AdapterView<?> parent, View view, int pos, long id) {
                        // Positions 0, 1 and 2 map to SPF 15, 30 and 50; any other position falls
                        // back to 15.
                        switch (pos) {
                            case 0:
                                spf = 15;
                                break;
                            case 1:
                                spf = 30;
                                break;
                            case 2:
                                spf = 50;
                                break;
                            default:
                                spf = 15;
                                break;
                        }
                        updateNoteText();
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {}
                });

        // The reverse mapping sends every value other than 15 or 30 to position 2. A stored 20
        // therefore selects position 2, which the selection listener maps to 50.
        switch (spf) {
            case 15:
                spinner.setSelection(0);
                break;
            case 30:
                spinner.setSelection(1);
                break;
            default:
                spinner.setSelection(2);
                break;
        }
        // Runs once now so the note is filled even before the spinner reports a selection.
        updateNoteText();

        View reminderActiveText = v.findViewById(R.id.reminder_active_text);
        long sunscreenReminderStart =
                PreferenceManager.getDefaultSharedPreferences(getActivity())
                        .getLong("SunscreenReminderStarted", -1);
        int sunscreenReminderDuration =
                PreferenceManager.getDefaultSharedPreferences(getActivity())
                        .getInt("SunscreenReminderDuration", 0);
        boolean active;
        // A reminder counts as active when both keys hold positive values and now is not past
        // start plus duration in minutes: a start of 1000000 ms with 30 minutes ends at 2800000
        // ms. The defaults -1 and 0 mean nothing was stored.
        if (sunscreenReminderStart > 0 && sunscreenReminderDuration > 0) {
            Date end =
                    new Date(sunscreenReminderStart + (sunscreenReminderDuration * 60 * 1000));

            Date currentDate = new Date();
            // A current time equal to the end still counts as active.
            active = !currentDate.after(end);
        } else {
            active = false;
        }
        reminderActiveText.setVisibility(active ? View.VISIBLE : View.GONE);

        return new AlertDialog.Builder(getActivity())
                .setTitle(getActivity().getString(R.string.title_sunscreen_reminder_dialog))
                .setView(v)
                .setPositiveButton(
                        R.string.dialog_ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // commit writes synchronously, so the preference is stored before
                                // the listener runs.
                                if (listener != null) {
                                    PreferenceManager.getDefaultSharedPreferences(getActivity())
                                            .edit()
                                            .putInt("SPF", spf)
                                            .commit();
                                    listener.onReminderSet(spf, timeToBurn);
                                }
                            }
                        })
                .setNegativeButton(
                        R.string.dialog_cancel,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {}
                        })
                .create();
    }

    /**
     * Substitutes timeToBurn times spf for the {} placeholder, then colours the number red and
     * makes it bold: 10 times 30 gives 300. The span covers the first place the digits occur in
     * the text, which is the substituted number unless the same digits appear earlier.
     */
    public final void updateNoteText() {
        int time =
                ((SunscreenReminderDialogFragment.this.timeToBurn)
                        * (SunscreenReminderDialogFragment.this.spf));
        String text =
                getString(R.string
                        .sunscreen_reminder_note)
                        .replace("{}", time + "");
        SpannableStringBuilder str = new SpannableStringBuilder(text);
        int start = text.indexOf(time + "");
        int end = start + (time + "").length();
        str.setSpan(
                new ForegroundColorSpan(getResources().getColor(R.color.Red)),
                start,
                end,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        str.setSpan(
                new StyleSpan(android.graphics.Typeface.BOLD),
                start,
                end,
                Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        SunscreenReminderDialogFragment.this.noteText.setText(str);
    }

    /**
     * Saves under the same three keys that onViewStateRestored reads back.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("TimeToBurn", timeToBurn);
        outState.putInt("SPF", spf);
        outState.putSerializable("Listener", listener);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        // The framework passes null when there is nothing to restore; the fields then keep their
        // values.
        if (savedInstanceState != null) {
            timeToBurn = savedInstanceState.getInt("TimeToBurn");
            spf = savedInstanceState.getInt("SPF");
            listener =
                    (ReapplyListener) savedInstanceState.getSerializable("Listener");
        }
    }

    /**
     * Serializable so the fragment can keep it in its saved instance bundle.
     */
    public interface ReapplyListener extends Serializable {
        void onReminderSet(int spf, int timeToBurn);
    }
}
