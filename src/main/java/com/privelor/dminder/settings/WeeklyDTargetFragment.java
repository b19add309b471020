/*
 * Edits the owner's weekly target with a seek bar whose units are thousands of the stored value.
 * onResume loads the stored target once, setWeeklyTarget redraws the weekly and per-day labels on
 * every progress change, and the save button writes progress × 1000 back through UserDAO and
 * closes the activity. The isInitialized flag survives recreation through saved state, so a
 * restored seek bar position is not reset from the database.
 */
package com.privelor.dminder.settings;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.solar.IntHolder;
import com.privelor.dminder.R;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.database.UserDAO;
import com.privelor.dminder.model.User;

import java.util.Locale;

public class WeeklyDTargetFragment extends Fragment {

    private TextView weeklyTargetText;
    private TextView dailyTargetText;
    private SeekBar seekBar;
    private boolean isInitialized;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_weekly_dtarget, container, false);
        dailyTargetText = result.findViewById(R.id.daily_target);
        weeklyTargetText = result.findViewById(R.id.target);
        seekBar = result.findViewById(R.id.seekBar);
        // Fires for user drags and for the programmatic setProgress in onResume, keeping both
        // labels in step with the bar.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                setWeeklyTarget(i);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        result.findViewById(R.id.save).setOnClickListener(view -> {
            UserDAO userDAO = DatabaseManager.getInstance().getUserDAO();
            User owner = userDAO.getOwner();
            if (owner != null) {
                // Progress 35 is stored as 35000; with no owner nothing is written, but the
                // activity still finishes.
                owner.setTargetWeeklyDLevel(new IntHolder(seekBar.getProgress() * 1000));
                userDAO.save(owner);
            }
            requireActivity().finish();
        });
        return result;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs only on the first resume of this instance, or of one that was never saved as
        // initialized.
        if (!isInitialized) {
            UserDAO userDAO = DatabaseManager.getInstance().getUserDAO();
            User owner = userDAO.getOwner();
            // Used when there is no owner, giving an initial progress of 35.
            int targetAmount = 35000;
            if (owner != null) {
                targetAmount = owner.getTargetWeeklyDLevel().value;
            }
            // Rounds to the nearest thousand: 35400 gives 35.4 and progress 35, 35600 gives
            // progress 36.
            seekBar.setProgress((int) Math.round(targetAmount * 0.001));
            // Called directly because setProgress does not notify the listener when the value is
            // unchanged, which would leave the labels empty.
            setWeeklyTarget(seekBar.getProgress());
            isInitialized = true;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("ViewInitialized", isInitialized);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            isInitialized = savedInstanceState.getBoolean("ViewInitialized");
        }
    }

    /**
     * The weekly label shows the progress followed by " K", with the number bold, dark grey and
     * 120 pixels in size; for 35 the weekly label reads "35 K" and the daily amount 5.0 K.
     */
    private void setWeeklyTarget(int theUnits) {
        String kiloIUs = theUnits + " K";
        SpannableStringBuilder doseText = new SpannableStringBuilder(kiloIUs);
        int numberEndIndex = ("" + theUnits).length();
        doseText.setSpan(new StyleSpan(Typeface.BOLD), 0, numberEndIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        doseText.setSpan(new ForegroundColorSpan(Color.DKGRAY), 0, numberEndIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        doseText.setSpan(new AbsoluteSizeSpan(120), 0, numberEndIndex, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        weeklyTargetText.setText(doseText);

        // Divides by 7 with one decimal in English format: 10 gives "1.4 K", 35 gives "5.0 K".
        String dailyAmountString = String.format(Locale.ENGLISH, "%.1f", theUnits * 1.0 / 7) + " K";
        String dailyDoseText = getString(R.string.daily_dtarget) + " " + dailyAmountString;
        doseText = new SpannableStringBuilder(dailyDoseText);
        // The amount is appended last, so its span runs from its start index to the end of the
        // label text.
        int startOfBoldSection = dailyDoseText.indexOf(dailyAmountString);
        int endOfBoldSection = startOfBoldSection + dailyAmountString.length();
        doseText.setSpan(new StyleSpan(Typeface.BOLD), startOfBoldSection, endOfBoldSection, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        doseText.setSpan(new ForegroundColorSpan(Color.DKGRAY), startOfBoldSection, endOfBoldSection, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        dailyTargetText.setText(doseText);
    }
}
