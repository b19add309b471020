/*
 * Shows how much of the owner's 30-day Vitamin D target has been reached, as a progress bar and a
 * rounded percentage, using the layout inherited from ProgressFragment. The target comes from the
 * owner's weekly goal less the daily amount taken in food. The amount reached is the total that
 * VitaminDCalculator reports for the last 30 days.
 */
package com.privelor.dminder.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.report.VitaminDCalculator;

import com.privelor.dminder.R;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.model.User;
import com.privelor.dminder.model.VitaminDSources;

import app.click.ClickListener;


import kotlin.math.MathKt;

import app.conditions.ProgressFragment;

import app.solar.IntHolder;

/**
 * Chart showing the Vitamin D levels progress for the past 30 days.
 */
public final class DLevelProgressBarFragment extends ProgressFragment {

    public static final int DEFAULT_INDEX = 0;

    @Override
    @SuppressLint("SetTextI18n")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        float percentage;
        binding.progressText.setText(getString(R.string.title_progress_chart));
        getViewModel();
        User owner = DatabaseManager.getInstance().getUserDAO().getOwner();
        // This holds the owner's weekly target, despite its name. With no owner or no target the
        // chart shows 0%.
        IntHolder dailyDoseScore = owner != null ? owner.getTargetWeeklyDLevel() : null;
        if (owner == null || dailyDoseScore == null) {
            percentage = 0.0f;
        } else {
            // The weekly target divided by 7 gives the daily target, and the daily food amount is
            // then subtracted. For example, 7000 a week gives 1000 a day; 200 from food leaves
            // 800, and 30 days of that is the 24000 used below.
            float dailyTargetLevel = ((1.0f * ((float) dailyDoseScore.value)) / ((float) 7));
            VitaminDSources otherDRelatedInfo = owner.getOtherDSources();
            IntHolder takenInFood = otherDRelatedInfo != null ? otherDRelatedInfo.getAmountTakenInFood() : null;

            if (takenInFood != null) {
                dailyTargetLevel -= (float) takenInFood.value;
            }
            float ninetyFiveC = dailyTargetLevel * ((float) 30);
            // Calculate Vitamin D levels from the past 30 days.
            IntHolder vitaminDTotal = VitaminDCalculator.totalDLastNDays(owner, 30);
            // Percentage of the 30-day target actually reached. For example, a total of 12000
            // against 24000 gives 50. When food alone meets the target, it is met in full.
            percentage = ninetyFiveC > 0.0f ? (((float) 100) * ((float) vitaminDTotal.value)) / ninetyFiveC : 100.0f;
        }

        // The bar takes the truncated value and the text the rounded one, so 49.6 gives a bar at
        // 49 and the text 50%. A value above the bar's maximum is capped on the bar but printed in
        // full.
        binding.progressBar.setProgress((int) percentage);

        TextView textView2 = binding.titleText;
        StringBuilder append = new StringBuilder().append(MathKt.roundToInt(percentage));
        append.append('%');
        textView2.setText(append.toString());
        binding.titleText.setTextColor(ContextCompat.getColor(requireContext(), R.color.Green));
        binding.root.setOnClickListener(new ClickListener(this));
    }
}
