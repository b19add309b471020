package com.privelor.dminder.settings;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.privelor.dminder.R;

/**
 * Hosts the WeeklyExposureEventEntryFragment, which captures one weekly exposure for the blood D
 * estimation.
 */
public class WeeklyExposureEventEntryActivity extends AppCompatActivity {

    /** Result extras: the TimeSlot ordinal, the minutes per week and the exposed skin percentage. */
    public static final String EXTRA_TIME_SLOT = "timeSlot";
    public static final String EXTRA_MINUTES_PER_WEEK = "minutesPerWeek";
    public static final String EXTRA_SKIN_PERCENT = "skinPercent";

    /**
     * Time of day of an exposure. EstimationViewModel weights the minutes by ordinal: 0 by 0.25,
     * 1 by 0.75 and 2 by 1.
     */
    public enum TimeSlot {
        OtherTimes("Before 10 AM or after 2 PM"),
        TenToTwelvePM("10 AM to 12 PM"),
        TwelveToTwoPM("12 PM to 2 PM");

        public final String label;

        TimeSlot(String label) {
            this.label = label;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_single_fragment);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, new WeeklyExposureEventEntryFragment())
                    .commit();
        }
    }
}
