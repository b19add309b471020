/*
 * Shows the user's estimated vitamin D level as a dial gauge, a status label and a reference table
 * of level names with their ranges in the unit chosen in preferences. The estimate comes from the
 * EstimationViewModel that the host activity shares. The value present when the view is created
 * sizes the gauge. Values the observer receives later only refresh the label and are saved on the
 * owner user. Creating the view also records that the estimation wizard has run. Users with a lab
 * result get a checkbox that stores whether the estimate should be used in place of that result.
 */
package com.privelor.dminder.settings;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.privelor.components.HealthyRangeGauge;
import com.privelor.dminder.R;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.model.User;
import app.report.ReportsFragment;
import com.privelor.dminder.utils.ApplicationUtils;
import com.privelor.solar.EstimatedDLevel;
import com.privelor.util.StringUtils;
import com.privelor.util.UnitConverter;

import java.util.Date;

public class EstimationResultFragment extends Fragment {

    /**
     * Total sweep of the gauge in degrees; the 0..165 scale used for the area bounds and the
     * progress is mapped onto it.
     */
    private static final float DISPLAYED_ANGLE = 180f;

    private LinearLayout gaugesContainer;
    private TextView estimatedValueLabel;
    /**
     * Amount in ng/mL as drawn by the gauge; it stays 0 when the view model holds no value yet, so
     * the gauge then shows 0.
     */
    private int estimatedDLevelAmount;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_estimation_result, container, false);
        gaugesContainer = (LinearLayout) view.findViewById(R.id.estimated_d_gauges_container);
        estimatedValueLabel = (TextView) view.findViewById(R.id.estimated_value_label);
        CheckBox canUseItAsRealCheckBox = (CheckBox)view.findViewById(R.id.checkBox);
        TableLayout table = (TableLayout)view.findViewById(R.id.levels_table);

        // Built before the estimate is read and independent of it, so every level row appears even
        // when there is no estimate.
        configureTable(table, inflater);

        // Mark the estimation wizard as having been run
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("EstimationWizardRun", true).apply();

        EstimationViewModel estimationViewModel = ViewModelProviders.of(requireActivity()).get(EstimationViewModel.class);
        // The fragment's view is the lifecycle owner here, so this observer lasts as long as the
        // view. Later values update only the text label. The gauge reads estimatedDLevelAmount
        // once, when it is built at the end of onCreateView.
        estimationViewModel.getEstimatedDLevel().observe(getViewLifecycleOwner(), estimatedDLevel ->{
            if(estimatedDLevel != null){
                updateEstimateDLevel(estimatedDLevel);
            }
        });
        // Read directly because a LiveData observer is not called until its owner is started,
        // which happens after the gauge below is built; without this the gauge would show 0.
        EstimatedDLevel currentDLevel = estimationViewModel.getEstimatedDLevel().getValue();
        if (currentDLevel != null) {
            estimatedDLevelAmount = currentDLevel.getAmount();
        }
        // Only users with a lab result are offered the choice; for everyone else the checkbox is
        // removed from the layout.
        if (estimationViewModel.getUserHasTestLab()) {
            canUseItAsRealCheckBox.setVisibility(View.VISIBLE);
            canUseItAsRealCheckBox.setChecked(PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("UseEstimatedResultsInsteadOfLab", false));
            canUseItAsRealCheckBox.setOnCheckedChangeListener((buttonView, isChecked) ->{
                // commit writes the flag synchronously, so it is stored before the listener
                // returns.
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("UseEstimatedResultsInsteadOfLab", isChecked).commit();
            });
        } else{
            canUseItAsRealCheckBox.setVisibility(View.GONE);
        }

        updateGauges(inflater);

        return view;
    }

    /**
     * Runs for each non-null value from the view model: caches the amount, stamps the owner record
     * with it and the current time, then shows the level name.
     */
    private void updateEstimateDLevel(EstimatedDLevel estimatedDLevel) {
        estimatedDLevelAmount = estimatedDLevel.getAmount();
        // Stored on the owner, where the reports read it when "UseEstimatedResultsInsteadOfLab" is set.
        User owner = DatabaseManager.getInstance().getUserDAO().getOwner();
        // With no owner nothing is saved, but the label is still updated.
        if (owner != null) {
            owner.setLastEstimatedDResult(estimatedDLevelAmount);
            owner.setLastEstimatedDCalculatedOn(new Date());
            DatabaseManager.getInstance().getUserDAO().save(owner);
        }
        String[] levels = getResources().getStringArray(R.array.d_levels);
        // The status enum's ordinal indexes d_levels, so that array must list the levels in the
        // same order as the enum constants.
        estimatedValueLabel.setText( levels[estimatedDLevel.getStatus().ordinal()]);
    }

    private void updateGauges(LayoutInflater inflater) {
        Context applicationContext = requireActivity().getApplicationContext();
        addDBloodLevelGauge(inflater, applicationContext);
    }

    /**
     * Builds the data for one gauge and hands it to addEstimatedDGauge, choosing the title unit
     * and the displayed value from the unit preference.
     */
    private void addDBloodLevelGauge(LayoutInflater inflater, Context applicationContext) {
        // Area boundaries at 30, 40, 100 and 150 on a 0..165 scale mapped onto the displayed angle
        int area1SingleAngle = Math.round(30f * DISPLAYED_ANGLE / 165f);
        int area2SingleAngle = Math.round(40f * DISPLAYED_ANGLE / 165f);
        int area3SingleAngle = Math.round(100f * DISPLAYED_ANGLE / 165f);
        // With 180 degrees the bounds round to 33, 44, 109 and 164, so the four area widths passed
        // below are 33, 11, 65 and 55 degrees.
        int area4SingleAngle = Math.round(150f * DISPLAYED_ANGLE / 165f);

        // True, the default, means ng/mL and false means nmol/L.
        boolean showInNgUnits = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("d_blood_level_unit", true);

        // The branches differ only in the title unit and the printed value; angles and progress
        // always come from the ng amount, so the dial reads the same in either unit.
        if (!showInNgUnits) {
            ReportsFragment.GaugeData params = new ReportsFragment.GaugeData.GaugeDataBuilder(applicationContext)
                    .setTitle(R.string.estimated_25oh_d_label)
                    .setTitleUnit(R.string.nmol_l_unit)
                    .setArea1Angle(area1SingleAngle)
                    .setArea2Angle(area2SingleAngle - area1SingleAngle)
                    .setArea3Angle(area3SingleAngle - area2SingleAngle)
                    .setArea4Angle(area4SingleAngle - area3SingleAngle)
                    .setValue(String.valueOf(Math.round(UnitConverter.nanogramsToNanomoles(estimatedDLevelAmount))))
                    .setProgress(estimatedDLevelAmount * 100f / 165) // progress as a percentage of 165
                    .build();
            addEstimatedDGauge(params, inflater);
        } else {
            ReportsFragment.GaugeData params = new ReportsFragment.GaugeData.GaugeDataBuilder(applicationContext)
                    .setTitle(R.string.estimated_25oh_d_label)
                    .setTitleUnit(R.string.ng_ml_unit)
                    .setArea1Angle(area1SingleAngle)
                    .setArea2Angle(area2SingleAngle - area1SingleAngle)
                    .setArea3Angle(area3SingleAngle - area2SingleAngle)
                    .setArea4Angle(area4SingleAngle - area3SingleAngle)
                    .setValue(String.valueOf(estimatedDLevelAmount))
                    .setProgress(estimatedDLevelAmount * 100f / 165) // progress as a percentage of 165
                    .build();
            addEstimatedDGauge(params, inflater);
        }
    }

    /**
     * Inflates one gauge card, copies the data into its title, unit, dial and value views, and
     * appends it to gaugesContainer; each call adds another card.
     */
    private void addEstimatedDGauge(ReportsFragment.GaugeData params, LayoutInflater inflater) {
        // Inflated without a parent, so its layout params are given when it is added at the end.
        View gaugeView = inflater.inflate(R.layout.report_gauge, null);

        ((TextView) gaugeView.findViewById(R.id.title)).setText(params.getTitle());
        ((TextView) gaugeView.findViewById(R.id.titleUnit)).setText(params.getTitleUnit());

        HealthyRangeGauge gauge = ((HealthyRangeGauge) gaugeView.findViewById(R.id.gauge));
        // Progress and angles are rounded to whole numbers; for example an amount of 50 gives
        // progress 50 × 100 / 165 = 30.3, which is set as 30.
        gauge.setProgress(Math.round(params.getProgress()));
        gauge.setArea1Angle(Math.round(params.getArea1Angle()));
        gauge.setArea2Angle(Math.round(params.getArea2Angle()));
        gauge.setArea3Angle(Math.round(params.getArea3Angle()));
        gauge.setArea4Angle(Math.round(params.area4Angle));

        ((TextView) gaugeView.findViewById(R.id.value)).setText(params.getValue());

        // The max label is hidden when the data carries a blank maximum; the builders above never
        // set one.
        if (StringUtils.isBlank(params.getMaxValue())) {
            gaugeView.findViewById(R.id.max_value).setVisibility(View.GONE);
        } else {
            ((TextView) gaugeView.findViewById(R.id.max_value)).setText(params.getMaxValue());
        }

        gaugesContainer.addView(gaugeView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Adds one inflated row for each entry in d_levels, pairing the level name with the range
     * string at the same index. The unit-specific ranges array must be at least as long as
     * d_levels.
     */
    private void configureTable(TableLayout table, LayoutInflater inflater) {
        boolean showInNgUnits = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("d_blood_level_unit", true);
        int rangesArrayId = showInNgUnits ? R.array.d_levels_ranges_ng
                : R.array.d_levels_ranges_nmol;
        String[] levels = getResources().getStringArray(R.array.d_levels);
        String[] ranges = getResources().getStringArray(rangesArrayId);
        // 7 dp converted to pixels for this screen's density, used as the top spacing of each row.
        int topMarginValue = Math.round(ApplicationUtils.dipToPixels(7, getActivity()));
        for (int i = 0; i < levels.length; ++i) {
            TableRow tableRow = (TableRow) inflater.inflate(R.layout.estimation_result_row, null);
            ((TextView)tableRow.findViewById(R.id.result_label)).setText(levels[i]);
            ((TextView)tableRow.findViewById(R.id.result_value)).setText(ranges[i]);
            TableLayout.LayoutParams params = new TableLayout.LayoutParams();
            params.topMargin = topMarginValue;
            table.addView(tableRow, params);
        }
    }
}
