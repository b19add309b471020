/*
 * Builds a vertical list of vitamin D gauges for the stored owner inside gaugesContainer.
 * updateGauges clears the list first. In extended mode it then adds an estimated blood-level gauge
 * followed by four history gauges, for today and for the last 7, 30 and 90 days, each preceded by
 * a separator. Otherwise it adds a single today gauge and shows a feature-not-supported child
 * fragment. Each gauge is described by a ReportGaugeParams made through its Builder, which turns
 * stored amounts into a progress value, a title and value texts; addReportGauge inflates one gauge
 * layout and copies those values into it. updateToPremiumMode reruns the same build after a mode
 * change.
 */
package com.privelor.dminder.statistics;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.privelor.components.HealthyRangeGauge;
import com.privelor.dminder.R;
import com.privelor.dminder.application.ApplicationSettings;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.model.User;
import com.privelor.dminder.settings.FeatureNotSupportedFragment;
import com.privelor.dminder.utils.ApplicationUtils;
import com.privelor.solar.VitaminDAmount;
import com.privelor.util.StringUtils;
import com.privelor.util.UnitConverter;

public class ReportsFragment extends Fragment {
    /**
     * Day counts read by index in resolveProgressAndValue; 0 stands for today.
     */
    private static final int[] DAYS = {0,7,30,90};
    public static final String TAG = "ReportsFragment";
    private static final float DISPLAYED_ANGLE = 180;

    private LinearLayout gaugesContainer;
    /**
     * Loaded once in onCreateView and may be null, in which case the today and history gauges are
     * skipped.
     */
    private User owner;
    private ViewGroup featureNotSupportedContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reports, container, false);
        if (view != null) {
            owner = DatabaseManager.getInstance().getUserDAO().getOwner();

            gaugesContainer = (LinearLayout) view.findViewById(R.id.gauges_container);
            featureNotSupportedContainer = view.findViewById(R.id.feature_not_supported_fragment_container);

            // Runs only after both containers are found, because updateGauges writes into them.
            updateGauges(inflater);
        }
        return view;
    }

    private void updateGauges(LayoutInflater inflater) {
        Context context = getActivity().getApplicationContext();

        // Clearing first means repeated calls, such as from updateToPremiumMode, replace the
        // gauges instead of appending a second set.
        gaugesContainer.removeAllViews();


        if(ApplicationSettings.getApplicationMode(context).isExtended()) {
            // Extended mode hides the feature-not-supported area, in case an earlier free-mode
            // build had shown it.
            featureNotSupportedContainer.setVisibility(View.GONE);

            addDEstimatedDBloodLevelGauge(inflater, context);
            addHistoryGauges(inflater, context);
        } else {
            if (owner != null) {
                // In free mode only today's gauge is shown, with the Builder's defaults of 30 and
                // 60 degrees for the first two areas and 0 for the rest.
                addReportGauge(new ReportGaugeParams.Builder(context)
                        .titleUnit(R.string.measured_in_ius)
                        .resolveProgressAndValue(0, owner)
                        .build(),inflater);
            }
            displayNotAvailableInFreeMode();
        }
    }

    private void displayNotAvailableInFreeMode() {
        // Shown on every free-mode build, but the child-count check below adds the fragment only
        // into an empty container.
        featureNotSupportedContainer.setVisibility(View.VISIBLE);

        // Feature-not-supported fragment added only once
        if (featureNotSupportedContainer.getChildCount() == 0) {
            FeatureNotSupportedFragment featureNotSupportedFragment = new FeatureNotSupportedFragment();
            getChildFragmentManager().beginTransaction().add(R.id.feature_not_supported_fragment_container, featureNotSupportedFragment).commit();
        }
    }

    private void addDEstimatedDBloodLevelGauge(LayoutInflater inflater, Context context) {
        // Read from default shared preferences with a default of false, and passed on to
        // ReportsManager along with the owner.
        boolean useEstimatedResults = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean("UseEstimatedResultsInsteadOfLab", false);
        Double estimatedDBloodLevel = ReportsManager.estimatedDBloodLevel(owner, useEstimatedResults);
        // The four end angles round to 33, 44, 109 and 164. The area widths passed below are the
        // gaps between them: 33, 11, 65 and 55 degrees.
        int level1EndAngle = Math.round(32.727272f);
        int level2EndAngle = Math.round(43.636364f);
        int level3EndAngle = Math.round(109.09091f);
        int level4EndAngle = Math.round(163.63637f);
        // Defaults to true, which shows ng/ml; false shows the value converted to nmol/l.
        boolean showDBloodLevelInIU = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean("d_blood_level_unit", true);
        // Progress is the same in both branches, level × 100 / 165, so a level of 33 gives 20.
        // Only the value text and the unit label change with the setting.
        if(showDBloodLevelInIU) {
            addReportGauge(new ReportGaugeParams.Builder(context)
                    .title(R.string.estimated_d_label)
                    .titleUnit(R.string.ng_ml_unit)
                    .area1Angle(level1EndAngle)
                    .area2Angle(level2EndAngle - level1EndAngle)
                    .area3Angle(level3EndAngle - level2EndAngle)
                    .area4Angle(level4EndAngle - level3EndAngle)
                    .value(String.valueOf(estimatedDBloodLevel.intValue()))
                    .progress(estimatedDBloodLevel.floatValue() * 100.0f / 165.0f)
                    .build(), inflater);
        } else {
            // The level is truncated to an int before UnitConverter converts it, and the result is
            // rounded for display.
            addReportGauge(new ReportGaugeParams.Builder(context)
                    .title(R.string.estimated_d_label)
                    .titleUnit(R.string.nmol_l_unit)
                    .area1Angle(level1EndAngle)
                    .area2Angle(level2EndAngle - level1EndAngle)
                    .area3Angle(level3EndAngle - level2EndAngle)
                    .area4Angle(level4EndAngle - level3EndAngle)
                    .value(String.valueOf(Math.round(UnitConverter
                            .nanogramsToNanomoles(estimatedDBloodLevel.intValue()))))
                    .progress(estimatedDBloodLevel.floatValue() * 100.0f / 165.0f)
                    .build(), inflater);
        }
    }

    private void addHistoryGauges(LayoutInflater inflater, Context context) {
        if (owner == null) return;
        // A separator precedes every history gauge, including the first, which sets the history
        // apart from the blood-level gauge above it.
        for (int i = 0; i < DAYS.length; i++) {
            addSeparatorView(inflater);
            // History gauges set the third area to 90, giving areas of 30, 60 and 90 degrees; the
            // loop index i, not a day count, is passed on.
            addReportGauge(
                    new ReportGaugeParams.Builder(context)
                            .titleUnit(R.string.measured_in_ius)
                            .area1Angle(30)
                            .area2Angle(60)
                            .area3Angle(90)
                            .resolveProgressAndValue(i, owner)
                            .build(),
                    inflater
            );
        }
    }

    /**
     * Inflates one gauge and fills its title, unit, value and optional maximum. Progress and
     * angles are rounded to whole numbers before they reach the gauge, so a progress of 20.4
     * becomes 20.
     */
    private void addReportGauge(ReportGaugeParams reportGaugeParams, LayoutInflater inflater) {
        View gaugeContainer = inflater.inflate(R.layout.report_gauge, null);
        ((TextView)gaugeContainer.findViewById(R.id.title)).setText(reportGaugeParams.getTitle());
        ((TextView)gaugeContainer.findViewById(R.id.titleUnit)).setText(reportGaugeParams.getTitleUnit());
        HealthyRangeGauge gauge = ((HealthyRangeGauge) gaugeContainer.findViewById(R.id.gauge));
        gauge.setProgress(Math.round(reportGaugeParams.getProgress()));
        gauge.setArea1Angle(Math.round(reportGaugeParams.getArea1Angle()));
        gauge.setArea2Angle(Math.round(reportGaugeParams.getArea2Angle()));
        gauge.setArea3Angle(Math.round(reportGaugeParams.getArea3Angle()));

        ((TextView)gaugeContainer.findViewById(R.id.value)).setText(reportGaugeParams.getValue());
        // The maximum view is removed when StringUtils reports the text blank, as for the
        // blood-level gauge, which never sets one; history gauges show e.g. "14 K" beside "7 /".
        if (StringUtils.isBlank(reportGaugeParams.getMaxValue())) {
            gaugeContainer.findViewById(R.id.max_value).setVisibility(View.GONE);
        } else {
            ((TextView) gaugeContainer.findViewById(R.id.max_value)).setText(reportGaugeParams.getMaxValue());
        }

        gaugesContainer.addView(gaugeContainer, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void addSeparatorView(LayoutInflater inflater) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The top margin is 10 dp converted by ApplicationUtils.dipToPixels, and the bottom margin
        // is 1.1 times it: a 20 px conversion gives a 22 px bottom margin.
        int sideMargin = Math.round( ApplicationUtils.dipToPixels(10.0f, getActivity()));
        int verticalMargin = Math.round(1.1f * sideMargin);
        layoutParams.setMargins(0, sideMargin, 0, verticalMargin);
        gaugesContainer.addView(inflater.inflate(R.layout.report_gauge_separator, null),
                layoutParams);
    }

    /**
     * Uses the activity's inflater. updateGauges checks the mode again, so the layout changes only
     * once ApplicationSettings reports extended mode.
     */
    public void updateToPremiumMode(){
        updateGauges(getActivity().getLayoutInflater());
    }

    /**
     * Display values for one gauge; instances come only from Builder.build, through the private
     * constructor.
     */
    public static class ReportGaugeParams {
        private Spannable title;
        private String titleUnit;
        private String value;
        private float progress;
        private String maxValue;
        private float area1Angle;
        private float area2Angle;
        private float area3Angle;
        private float area4Angle;

        /**
         * Until overridden, the first two area angles are 30 and 60 degrees, the other two are 0,
         * and progress is 0.
         */
        public static class Builder {
            private Context context;
            private Spannable title;
            private String titleUnit;
            private String value;
            private float progress;
            private String maxValue;
            private float area1Angle = 30;
            private float area2Angle = 60;
            private float area3Angle = 0;
            private float area4Angle = 0;

            public Builder(Context context) {
                this.context = context;
            }

            public Builder title(int title) {
                this.title = new SpannableString(context.getString(title));
                return this;
            }

            /**
             * The title resource must contain "{}". Its index is taken before the replacement, so
             * the spans start where the placeholder was and cover the highlight's length, e.g. 2
             * characters for 30. Every "{}" is replaced, but only the first is enlarged 1.25 times
             * and tinted LightBrown.
             */
            public Builder titleWithHighlightedValue(int title, Object highlight) {
                String titleText = context.getString(title);
                int highlightedTextStartIndex = titleText.indexOf("{}");
                String highlightText = highlight.toString();
                titleText = titleText.replace("{}", highlightText);
                this.title = new SpannableStringBuilder(titleText);
                this.title.setSpan(new RelativeSizeSpan(1.25f), highlightedTextStartIndex,
                        highlightedTextStartIndex + highlightText.length(), 0);
                this.title.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.LightBrown)), highlightedTextStartIndex,
                        highlightedTextStartIndex + highlightText.length(), 0);
                return this;
            }

            public Builder titleUnit(int titleUnit) {
                this.titleUnit = context.getString(titleUnit);
                return this;
            }

            public Builder value(String value) {
                this.value = value;
                return this;
            }

            public Builder progress(float progress) {
                this.progress = progress;
                return this;
            }

            /**
             * Appends " /" so the value reads as a fraction beside maxValue, e.g. "7 /" next to
             * "14 K".
             */
            public Builder value(String value, String maxValue) {
                this.value = value + " /";
                this.maxValue = maxValue;
                return this;
            }

            /**
             * i indexes DAYS rather than being a day count; the owner's weekly target sets the
             * scale.
             */
            public Builder resolveProgressAndValue(int i, User owner) {
                int days = DAYS[i];
                float targetWeeklyDLevel = owner.getTargetWeeklyDLevel().getAmount();

                VitaminDAmount vitaminDAmount = ReportsManager.amountOfDForLastNDays(owner, days);
                // The period target is days times the weekly target, or just the weekly target for
                // today. Dividing by 7 gives a single day's share for today and the weekly target
                // itself for 7 days. With a weekly 14000: today 2000, 7 days 14000, 30 days 60000.
                float targetTotalDLevel = (days > 0) ? days * targetWeeklyDLevel : targetWeeklyDLevel;
                float targetAverageDLevel = targetTotalDLevel / 7f;
                // Progress is 50 when the amount equals the target: 7000 over 7 days against 14000
                // gives 25, and 28000 gives 100.
                progress(vitaminDAmount.getAmount() * 50f / targetAverageDLevel);
                if (days == 0) {
                    title(R.string.today_d_chart_title);
                } else {
                    titleWithHighlightedValue(R.string.total_d_chart_title, days);
                }
                // Both figures are shown in rounded thousands: an amount of 7000 becomes "7 /",
                // and a target of 60000 becomes "60 K".
                return value(String.valueOf(Math.round(vitaminDAmount.getAmount() * 0.001f)), Math.round(targetAverageDLevel * 0.001f) + " K");
            }

            public Builder area1Angle(float area1Angle) {
                this.area1Angle = area1Angle;
                return this;
            }

            public Builder area2Angle(float area2Angle) {
                this.area2Angle = area2Angle;
                return this;
            }

            public Builder area3Angle(float area3Angle) {
                this.area3Angle = area3Angle;
                return this;
            }

            public Builder area4Angle(float area4Angle) {
                this.area4Angle = area4Angle;
                return this;
            }

            public ReportGaugeParams build() {
                return new ReportGaugeParams(this);
            }

        }

        /**
         * Copies every Builder field through the setters, so values not set on the Builder keep
         * its defaults.
         */
        private ReportGaugeParams(Builder builder) {
            setTitle(builder.title);
            setTitleUnit(builder.titleUnit);
            setValue(builder.value);
            setMaxValue(builder.maxValue);
            setArea1Angle(builder.area1Angle);
            setArea2Angle(builder.area2Angle);
            setArea3Angle(builder.area3Angle);
            setArea4Angle(builder.area4Angle);
            setProgress(builder.progress);
        }

        public Spannable getTitle() {
            return title;
        }

        public void setTitle(Spannable title) {
            this.title = title;
        }

        public String getTitleUnit() {
            return titleUnit;
        }

        public void setTitleUnit(String titleUnit) {
            this.titleUnit = titleUnit;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public String getMaxValue() {
            return maxValue;
        }

        public void setMaxValue(String maxValue) {
            this.maxValue = maxValue;
        }

        public float getProgress() {
            return progress;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }

        public float getArea1Angle() {
            return area1Angle;
        }

        public void setArea1Angle(float area1Angle) {
            this.area1Angle = area1Angle;
        }

        public float getArea2Angle() {
            return area2Angle;
        }

        public void setArea2Angle(float area2Angle) {
            this.area2Angle = area2Angle;
        }

        public float getArea3Angle() {
            return area3Angle;
        }

        public void setArea3Angle(float area3Angle) {
            this.area3Angle = area3Angle;
        }

        public float getArea4Angle() {
            return area4Angle;
        }

        public void setArea4Angle(float area4Angle) {
            this.area4Angle = area4Angle;
        }
    }
}
