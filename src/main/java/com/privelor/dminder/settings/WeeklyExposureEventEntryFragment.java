/*
 * Collects one exposure event (time of day, time spent, sessions per week and percent of skin
 * exposed) and returns it to the hosting activity as a result Intent. The seek bar and five preset
 * rows both go through setPercent. setPercent moves the bar in 5% steps, updates the percentage
 * label, and hides the soft keyboard the first time the percent rises above its starting value.
 * saveEntry converts the inputs into weekly minutes and finishes the activity with RESULT_OK,
 * using the extra keys defined on WeeklyExposureEventEntryActivity.
 */
package com.privelor.dminder.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.makeramen.segmented.SegmentedRadioGroup;
import com.privelor.dminder.R;

/**
 * Utility fragment for capturing the features of an exposure event for estimation analysis
 */
public class WeeklyExposureEventEntryFragment extends Fragment implements View.OnClickListener {

    public SeekBar seekBar;
    public TextView percentageText;
    /**
     * Starting percent; setPercent compares against it to decide when to hide the keyboard.
     */
    public int peakPercent;
    public EditText timeSpentInput;
    public SegmentedRadioGroup timeOfDayGroup;
    public SegmentedRadioGroup timeUnitsGroup;
    public Spinner timesPerWeekSpinner;
    /**
     * Set once the keyboard hiding has been attempted, so later increases leave the keyboard
     * alone.
     */
    public boolean keyboardHidden = false;

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_weekly_exposure_event_entry, container, false);

        timeOfDayGroup = root.findViewById(R.id.timeOfDayButtonPanel);
        timeUnitsGroup = root.findViewById(R.id.estimatorTimeSpentUnits);
        timeSpentInput = root.findViewById(R.id.estimatorAmountOfTimeSpent);
        seekBar = root.findViewById(R.id.seekBar);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Reads the bar's own progress. setPercent then writes back round(progress·5 / 5),
                // which is the same value, so the label follows the bar without moving it.
                int percent = WeeklyExposureEventEntryFragment.this.seekBar.getProgress();
                setPercent(percent * 5);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });
        percentageText = root.findViewById(R.id.percentageSkinExposedAmount);

        root.findViewById(R.id.pct_10_row).setOnClickListener(this);
        root.findViewById(R.id.pct_30_row).setOnClickListener(this);
        root.findViewById(R.id.pct_50_row).setOnClickListener(this);
        root.findViewById(R.id.pct_70_row).setOnClickListener(this);
        root.findViewById(R.id.pct_80_row).setOnClickListener(this);

        // 100 / 5 gives 20 steps, so progress p stands for p·5 percent, from 0 to 100.
        seekBar.setMax(Math.round(100 / 5f));
        peakPercent = 10;
        // At 10, which equals peakPercent, this first call does not hide the keyboard.
        setPercent(peakPercent);
        timesPerWeekSpinner = root.findViewById(R.id.estimatorTimesPerWeekAmount);
        root.findViewById(R.id.saveExposureButton).setOnClickListener(this);

        return root;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.pct_10_row:
                setPercent(10);
                break;
            case R.id.pct_30_row:
                setPercent(30);
                break;
            case R.id.pct_50_row:
                setPercent(50);
                break;
            case R.id.pct_70_row:
                setPercent(70);
                break;
            case R.id.pct_80_row:
                setPercent(80);
                break;
            case R.id.saveExposureButton:
                saveEntry();
                break;
        }
    }

    /**
     * Returns the exposure to the caller: the time spent, in minutes, times the sessions per week.
     * Nothing is returned while no time is entered.
     */
    private void saveEntry() {
        String timeSpent = timeSpentInput.getText().toString().trim();
        if (timeSpent.isEmpty()) {
            return;
        }
        // The field must hold a plain integer; parseInt throws NumberFormatException on any other
        // text, including values beyond int range.
        int minutes = Integer.parseInt(timeSpent);
        if (timeUnitsGroup.getCheckedRadioButtonId() == R.id.estimatorHoursUnit) {
            minutes *= 60;
        }
        // Spinner positions start at 0, so the first item means once a week. 30 minutes at
        // position 2 yields 30 × 3 = 90 weekly minutes, and 1 hour at position 1 yields 60 × 2 =
        // 120.
        int timesPerWeek = timesPerWeekSpinner.getSelectedItemPosition() + 1;
        WeeklyExposureEventEntryActivity.TimeSlot timeSlot;
        switch (timeOfDayGroup.getCheckedRadioButtonId()) {
            case R.id.timeOfDayTenToTwelve:
                timeSlot = WeeklyExposureEventEntryActivity.TimeSlot.TenToTwelvePM;
                break;
            case R.id.timeOfDayTwelveToTwo:
                timeSlot = WeeklyExposureEventEntryActivity.TimeSlot.TwelveToTwoPM;
                break;
            // With no checked button, or any other button checked, the slot falls back to
            // OtherTimes.
            default:
                timeSlot = WeeklyExposureEventEntryActivity.TimeSlot.OtherTimes;
        }
        // The time slot travels as its ordinal, and the skin percent is rebuilt from the bar, so
        // preset 70 becomes progress 14 and then 70 again.
        Intent data = new Intent()
                .putExtra(WeeklyExposureEventEntryActivity.EXTRA_TIME_SLOT, timeSlot.ordinal())
                .putExtra(WeeklyExposureEventEntryActivity.EXTRA_MINUTES_PER_WEEK, minutes * timesPerWeek)
                .putExtra(WeeklyExposureEventEntryActivity.EXTRA_SKIN_PERCENT, seekBar.getProgress() * 5);
        // The result is set before finish so the caller receives it.
        requireActivity().setResult(Activity.RESULT_OK, data);
        requireActivity().finish();
    }

    public final void setPercent(int percent) {
        //Increasing, we want to hide the keyboard
        if (!keyboardHidden && percent > peakPercent) {
            // Only the currently focused view is used. With nothing focused the flag is still set,
            // so no later increase tries again.
            View view = requireActivity().getWindow().getCurrentFocus();
            if (view != null) {
                requireActivity().getBaseContext();
                InputMethodManager imm = (InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            keyboardHidden = true;
        }
        seekBar.setProgress(Math.round(1f*percent/5)); //5 percent steps
        percentageText.setText(percent + "%");
    }
}
