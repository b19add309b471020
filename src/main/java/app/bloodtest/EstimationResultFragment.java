/*
 * Shows the estimated vitamin D level from the shared EstimationViewModel as one gauge, beside a
 * reference table of level names and their ranges in the unit set by the d_blood_level_unit
 * preference. onCreateView builds the table, marks the EstimationWizardRun preference and reads
 * the current estimate into estimatedValue. It then fills a GaugeDataBuilder whose data addGauge
 * turns into a gauge view. When the owner already has a dated positive lab result, a checkbox lets
 * the user prefer the estimate through SettingsCheckListener.
 */
package app.bloodtest;

import android.content.Context;
import android.content.SharedPreferences;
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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import app.click.DispatchingObserver;
import app.report.ReportsFragment;
import app.solar.SkinCategory;
import com.privelor.components.HealthyRangeGauge;
import com.privelor.dminder.R;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.model.User;
import com.privelor.dminder.settings.EstimationViewModel;
import com.privelor.util.StringUtils;
import geo.util.DimensionUtils;

/**
 * A fragment presenting the estimated vitamin D level.
 */
public class EstimationResultFragment extends Fragment {

    public TextView estimateLabel;
    public LinearLayout gaugesContainer;
    /**
     * Copied from the view model result's age field once in onCreateView; stays 0 when no result
     * is set yet.
     */
    public int estimatedValue;

    /**
     * Builds one gauge view from gaugeData and appends it at full width. Progress and angles are
     * rounded to whole numbers. The max label is hidden when maxValue is blank.
     */
    public final void addGauge(ReportsFragment.GaugeData gaugeData, LayoutInflater inflater) {
        // Inflated without a parent, so the layout params passed to addView below decide its size.
        View gaugeView = inflater.inflate(R.layout.report_gauge, null);

        ((TextView)gaugeView.findViewById(R.id.title)).setText(gaugeData.title);
        ((TextView)gaugeView.findViewById(R.id.titleUnit)).setText(gaugeData.titleUnit);
        HealthyRangeGauge gauge = (HealthyRangeGauge) gaugeView.findViewById(R.id.gauge);
        gauge.setProgress(Math.round(gaugeData.progress));
        gauge.setArea1Angle(Math.round(gaugeData.area1Angle));
        gauge.setArea2Angle(Math.round(gaugeData.area2Angle));
        gauge.setArea3Angle(Math.round(gaugeData.area3Angle));
        gauge.setArea4Angle(Math.round(gaugeData.area4Angle));
        ((TextView)gaugeView.findViewById(R.id.value)).setText(gaugeData.value);
        if (StringUtils.isBlank(gaugeData.maxValue)) {
            gaugeView.findViewById(R.id.max_value).setVisibility(View.GONE);
        } else {
            ((TextView) gaugeView.findViewById(R.id.max_value)).setText(gaugeData.maxValue);
        }

        gaugesContainer.addView(gaugeView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_estimation_result, container, false);
        gaugesContainer = (LinearLayout) result.findViewById(R.id.estimated_d_gauges_container);

        estimateLabel = (TextView) result.findViewById(R.id.estimated_value_label);
        CheckBox estimateCheck = (CheckBox) result.findViewById(R.id.checkBox);
        TableLayout table = (TableLayout) result.findViewById(R.id.levels_table);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean ngMlUnitAccepted = sharedPreferences.getBoolean("d_blood_level_unit", true);
        // True or missing picks the ng/mL ranges, false the nmol/L ranges; both arrays are read by
        // the d_levels index, so a ranges array shorter than d_levels makes the loop throw.
        int levelsRangesArrayId = ngMlUnitAccepted ? R.array.d_levels_ranges_ng : R.array.d_levels_ranges_nmol;
        String[] levels = getResources().getStringArray(R.array.d_levels);
        String[] ranges = getResources().getStringArray(levelsRangesArrayId);
        // Seven dp converted to pixels, used as the top margin of every table row.
        int twoDps = Math.round(DimensionUtils.dpToPx(7f, getActivity()));
        for (int i = 0; i < levels.length; i++) {
            TableRow row = (TableRow) inflater.inflate(R.layout.estimation_result_row, null);
            ((TextView)row.findViewById(R.id.result_label)).setText(levels[i]);
            ((TextView)row.findViewById(R.id.result_value)).setText(ranges[i]);
            TableLayout.LayoutParams rowLayout = new TableLayout.LayoutParams();
            rowLayout.topMargin = twoDps;
            table.addView(row, rowLayout);
        }

        // Written each time this view is created, marking that the estimation wizard reached its
        // result.
        sharedPreferences.edit().putBoolean("EstimationWizardRun", true).apply();

        FragmentActivity viewModelGroup = requireActivity();
        EstimationViewModel viewModel = new ViewModelProvider(viewModelGroup).get(EstimationViewModel.class);
        // Bound to the view lifecycle, so the observer is removed when the view is destroyed.
        viewModel.result.observe(getViewLifecycleOwner(),
                new DispatchingObserver(EstimationResultFragment.this));
        // The present value is read directly because the gauge below is built once from
        // estimatedValue.
        SkinCategory current = viewModel.result.getValue();
        if (current != null) {
            estimatedValue = current.age;
        }
        User user = DatabaseManager.getInstance().getUserDAO().getOwner();
        // An owner must exist here; the toggle appears only for a dated result above zero.
        boolean hasRecorded = user.getDLabResultTakenOn() != null && user.getDLabResult() > 0;
        if (hasRecorded) {
            estimateCheck.setVisibility(View.VISIBLE);
            // The initial state comes from the preference, default false, and is set before the
            // listener is attached, so it does not write the preference back.
            estimateCheck.setChecked(sharedPreferences.getBoolean("UseEstimatedResultsInsteadOfLab", false));
            estimateCheck.setOnCheckedChangeListener(new SettingsCheckListener(this));
        } else {
            estimateCheck.setVisibility(View.GONE);
        }

        Context context = requireActivity().getApplicationContext();
        // Cumulative boundaries round to 33, 44, 109 and 164; the builder takes each area as its
        // difference from the previous boundary: 33, 11, 65 and 55.
        int area1Angle = Math.round(32.727272f);
        int area2Angle = Math.round(43.636364f);
        int area3Angle = Math.round(109.09091f);
        int area4Angle = Math.round(163.63637f);
        if (!sharedPreferences.getBoolean("d_blood_level_unit", true)) {
            ReportsFragment.GaugeData.GaugeDataBuilder builder = new ReportsFragment.GaugeData.GaugeDataBuilder(context);
            builder.setTitle(R.string.estimated_25oh_d_label);
            builder.setTitleUnit(R.string.nmol_l_unit);
            builder.area1Angle = area1Angle;
            builder.area2Angle = area2Angle - area1Angle;
            builder.area3Angle = area3Angle - area2Angle;
            builder.area4Angle = area4Angle - area3Angle;
            // Only the max label is scaled, e.g. 30 shows round(74.88) = 75; progress stays on the
            // unscaled value.
            builder.maxValue = String.valueOf(Math.round(estimatedValue * 2.496f));
            // Progress is the estimate as a percentage of 165, e.g. 33 gives 20, rounded later by
            // addGauge.
            builder.progress = (float) estimatedValue * 100 / 165;
            ReportsFragment.GaugeData cd = builder.build();
            addGauge(cd, inflater);
        } else {
            ReportsFragment.GaugeData.GaugeDataBuilder builder = new ReportsFragment.GaugeData.GaugeDataBuilder(context);
            builder.setTitle(R.string.estimated_25oh_d_label);
            builder.setTitleUnit(R.string.ng_ml_unit);
            builder.area1Angle = area1Angle;
            builder.area2Angle = area2Angle - area1Angle;
            builder.area3Angle = area3Angle - area2Angle;
            builder.area4Angle = area4Angle - area3Angle;
            // Shown unscaled for ng/mL.
            builder.maxValue = String.valueOf(estimatedValue);
            builder.progress = (float) estimatedValue * 100 / 165;
            ReportsFragment.GaugeData cd = builder.build();
            addGauge(cd, inflater);
        }

        return result;
    }

}
