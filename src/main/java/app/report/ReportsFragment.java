/*
 * Builds the reports screen. onCreateView inflates the layout, loads the owner user from the
 * database and calls populateGauges. That method clears the gauge container and adds one estimated
 * vitamin D gauge, then, when a user exists, a separator and a gauge for each entry of
 * GAUGE_PERIODS_DAYS. Each gauge is described by a GaugeData made through its builder, which
 * addGauge turns into views. Afterwards the ad banner is loaded for non-premium modes and
 * collapsed to zero size for premium.
 */
package app.report;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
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

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.premium.AppSettings;
import app.solar.IntHolder;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.privelor.components.HealthyRangeGauge;
import com.privelor.dminder.R;
import com.privelor.dminder.application.ApplicationTier;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.model.User;

import geo.util.DimensionUtils;

import java.util.Objects;

public class ReportsFragment extends Fragment {

    public static final String TAG = ReportsFragment.class.getSimpleName();

    /**
     * Day spans for the intake gauges, in display order. The value 0 produces the today gauge.
     * Each other value n is passed to totalDLastNDays and scales the weekly target by n/7.
     */
    public static final int[] GAUGE_PERIODS_DAYS = {0, 7, 30, 90};

    public LinearLayout gaugesContainer;
    public ViewGroup featureNotSupportedContainer;
    public User user;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(com.privelor.dminder.R.layout.fragment_reports, container, false);
        if (view != null) {

            // Assigned before populateGauges runs, which reads it. A null owner leaves only the
            // estimated gauge, showing 0, since estimateDLevel returns 0 for null.
            user = DatabaseManager.getInstance().getUserDAO().getOwner();

            gaugesContainer = view.findViewById(R.id.gauges_container);

            featureNotSupportedContainer = view.findViewById(R.id.feature_not_supported_fragment_container);

            populateGauges(inflater);
        }

        final AdView adView = view.findViewById(R.id.adView);

        // MobileAds is initialized only on this path, right before the first ad load.
        // requireNonNull throws if the fragment is not attached to a context.
        if (AppSettings.getApplicationMode(getContext()) != ApplicationTier.Premium) {
            Context context = getContext();
            Objects.requireNonNull(context);
            MobileAds.initialize(context, EmptyEventListener.instance);

            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            AdRequest d = adRequestBuilder.build();
            adView.loadAd(d);
        } else {
            // Premium mode gives the banner 0 by 0 layout params so it takes no room while staying
            // in the layout.
            adView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        }

        return view;
    }

    public final void populateGauges(LayoutInflater inflater) {

        Context appContext = getActivity().getApplicationContext();

        // Clearing first makes repeated calls rebuild the gauges instead of appending a second
        // copy of each one.
        gaugesContainer.removeAllViews();

        featureNotSupportedContainer.setVisibility(View.GONE);

        boolean useUserProvidedForEstimateD = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean("UseEstimatedResultsInsteadOfLab", false);

        double dLevel = VitaminDCalculator.estimateDLevel(user, useUserProvidedForEstimateD);

        // Cut points on the estimated gauge, scaled by 200/55: a1 = round(32.73) = 33, a2 =
        // round(43.64) = 44, a3 = round(109.09) = 109, a4 = round(163.64) = 164. setAreaAngles
        // below takes the differences, giving areas of 33, 11, 65 and 55.
        int a1 = Math.round(9f / 55f * 200f);
        int a2 = Math.round(12f / 55f * 200f);
        int a3 = Math.round(30f / 55f * 200f);
        int a4 = Math.round(45f / 55f * 200f);

        GaugeData.GaugeDataBuilder gaugeDataBuilder;

        // The preference defaults to true, which selects the ng/mL branch; only an explicit false
        // shows nmol/L.
        boolean bloodDUseCanada = PreferenceManager.getDefaultSharedPreferences(getActivity())
                .getBoolean("d_blood_level_unit", true);

        final float ng_ml_to_nmol_l_conversion_const = 2.496f;

        // Only the displayed number is converted. The (int) cast binds before the multiplication,
        // so 30.7 becomes 30 and then round(74.88) = 75. Progress uses the unconverted dLevel in
        // both branches; for example, 33 gives 33 * 100 / 165 = 20.
        if (!bloodDUseCanada) {

            gaugeDataBuilder = new GaugeData.GaugeDataBuilder(appContext);

            gaugeDataBuilder.setTitle(com.privelor.dminder.R.string.estimated_d_label)
                    .setTitleUnit(com.privelor.dminder.R.string.nmol_l_unit).setAreaAngles(a1, a2 - a1, a3 - a2, a4 - a3)
                    .setMaxValue(String.valueOf(Math.round((int) dLevel * ng_ml_to_nmol_l_conversion_const)))
                    .setProgress((float) dLevel * 100F / 165F);

            addGauge(gaugeDataBuilder.build(), inflater);
        } else {

            gaugeDataBuilder = new GaugeData.GaugeDataBuilder(appContext);

            gaugeDataBuilder.setTitle(com.privelor.dminder.R.string.estimated_d_label)
                    .setTitleUnit(com.privelor.dminder.R.string.ng_ml_unit).setAreaAngles(a1, a2 - a1, a3 - a2, a4 - a3)
                    .setMaxValue(String.valueOf((int)dLevel)).setProgress((float) dLevel * 100F / 165F);

            addGauge(gaugeDataBuilder.build(), inflater);
        }

        if (user != null) {
            int d;
            RelativeSizeSpan relativeSizeSpan125;
            ForegroundColorSpan foregroundColorSpan_lightBrown;
            int indexOfReplacement;

            for (int i = 0; i < GAUGE_PERIODS_DAYS.length; i++) {
                // The top margin is 10 dp converted to pixels and the bottom margin is 10% larger,
                // for example 20 px and 22 px at a density of 2. The separator is inflated without
                // a parent, so these params are the only ones it gets.
                int margins = Math.round(DimensionUtils.dpToPx(10, getActivity()));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                                                             LinearLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(0, margins, 0, Math.round(margins*1.1f));
                View separator = inflater.inflate(com.privelor.dminder.R.layout.report_gauge_separator, null);

                gaugesContainer.addView(separator, lp);

                gaugeDataBuilder = new GaugeData.GaugeDataBuilder(appContext);

                gaugeDataBuilder.setTitleUnit(com.privelor.dminder.R.string.measured_in_ius).setAreaAngles(30F,
                                                                                                   60F,
                                                                                                   90F,
                                                                                                   0F);

                d = GAUGE_PERIODS_DAYS[i];
                float targetAmount = user.getTargetWeeklyDLevel().value;
                IntHolder total = VitaminDCalculator.totalDLastNDays(user, d);

                // For d = 0 the target stays weekly, so maxScale below is one day's share. For d >
                // 0 it becomes d weekly targets, so maxScale is d/7 of a week; for example, 30
                // days of a 14000 weekly target gives 60000.
                if (d > 0) {
                    targetAmount = d * targetAmount;
                }

                float maxScale = targetAmount / 7F;
                // A total equal to maxScale gives progress 50, so the gauge reaches its midpoint
                // at the target; for example, 30000 against 60000 gives 25. A zero weekly target
                // makes maxScale 0, and the float division then yields Infinity or NaN instead of
                // throwing.
                gaugeDataBuilder.setProgress((total.value * 50F) / (maxScale));

                if (d == 0) {
                    gaugeDataBuilder.setTitle(com.privelor.dminder.R.string.today_d_chart_title);
                } else {
                    String title = appContext.getString(com.privelor.dminder.R.string.total_d_chart_title);

                    // The index is taken before the replacement so that the spans land on the
                    // inserted digits. With a title "Last {} days" and d = 30, the spans cover 5
                    // to 7. The resource must contain {}; otherwise the index is -1 and setSpan
                    // rejects the range.
                    indexOfReplacement = title.indexOf("{}");

                    String dStr = d + "";
                    title = title.replace("{}", dStr);

                    // Assigned directly because setTitle only takes a resource id. A
                    // SpannableStringBuilder lets the two spans be attached through getTitle.
                    gaugeDataBuilder.title = new SpannableStringBuilder(title);

                    relativeSizeSpan125 = new RelativeSizeSpan(1.25f);
                    gaugeDataBuilder.getTitle().setSpan(relativeSizeSpan125, indexOfReplacement, indexOfReplacement + dStr.length(), 0);

                    foregroundColorSpan_lightBrown = new ForegroundColorSpan(
                            ContextCompat.getColor(appContext, com.privelor.dminder.R.color.LightBrown));
                    gaugeDataBuilder.getTitle().setSpan(foregroundColorSpan_lightBrown, indexOfReplacement, indexOfReplacement + dStr.length(), 0);
                }

                // Labels are in thousands and rounded: a total of 7400 gives "7 /" and a maxScale
                // of 14000 gives "14 K". The amount goes into maxValue and the target into value,
                // and addGauge puts them in the value and max_value views respectively.
                final float x = 0.001f;
                String amountStr = String.valueOf(Math.round(total.value * x)) ;
                String targetStr = Math.round(maxScale * x) + " K";
                gaugeDataBuilder.setMaxValue(amountStr + " /");
                gaugeDataBuilder.setValue(targetStr);
                addGauge(gaugeDataBuilder.build(), inflater);
            }
        }
    }

    /**
     * Turns one GaugeData into a report_gauge view and appends it to gaugesContainer, so gauges
     * appear in call order. The layout is inflated without a parent, so the MATCH_PARENT by
     * WRAP_CONTENT params given to addView are what size it.
     */
    public final void addGauge(GaugeData gaugeData, LayoutInflater inflater) {
        View gaugeLayout = inflater.inflate(com.privelor.dminder.R.layout.report_gauge, null  /* root nullable*/);

        ((TextView) gaugeLayout.findViewById(com.privelor.dminder.R.id.title)).setText(gaugeData.getTitle());

        ((TextView)gaugeLayout.findViewById(com.privelor.dminder.R.id.titleUnit)).setText(gaugeData.getTitleUnit());
        HealthyRangeGauge gauge = gaugeLayout.findViewById(com.privelor.dminder.R.id.gauge);

        // The gauge takes whole numbers, so progress and the first three area angles are rounded.
        // area4Angle is carried in GaugeData but is not passed to the gauge.
        gauge.setProgress(Math.round(gaugeData.getProgress()));
        gauge.setArea1Angle(Math.round(gaugeData.getArea1Angle()));
        gauge.setArea2Angle(Math.round(gaugeData.getArea2Angle()));
        gauge.setArea3Angle(Math.round(gaugeData.getArea3Angle()));

        ((TextView) gaugeLayout.findViewById(com.privelor.dminder.R.id.value)).setText(gaugeData.getMaxValue());

        // An empty or null value hides the max_value view. The estimated gauge never sets value,
        // so only the period gauges show it.
        if (TextUtils.isEmpty(gaugeData.getValue())) {
            gaugeLayout.findViewById(R.id.max_value).setVisibility(View.GONE);
        } else {
            ((TextView) gaugeLayout.findViewById(R.id.max_value)).setText(gaugeData.getValue());
        }

        gaugesContainer.addView(gaugeLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
    }

    /**
     * A snapshot of one gauge's texts, angles and progress, copied field by field from a builder.
     * Later builder changes do not reach a built instance, though the title Spannable object is
     * shared by reference.
     */
    public static class GaugeData {

        public Spannable title;
        public String titleUnit;
        public String maxValue;
        public String value;
        public float area1Angle;
        public float area2Angle;
        public float area3Angle;
        public float area4Angle;
        public float progress;

        GaugeData(GaugeData.GaugeDataBuilder builder) {
            title = builder.title;
            titleUnit = builder.titleUnit;
            maxValue = builder.maxValue;
            value = builder.value;
            area1Angle = builder.area1Angle;
            area2Angle = builder.area2Angle;
            area3Angle = builder.area3Angle;
            area4Angle = builder.area4Angle;
            progress = builder.progress;
        }

        public Spannable getTitle() {
            return title;
        }

        public String getTitleUnit() {
            return titleUnit;
        }

        public String getMaxValue() {
            return maxValue;
        }

        public String getValue() { return value; }

        public float getArea1Angle() {
            return area1Angle;
        }

        public float getArea2Angle() {
            return area2Angle;
        }

        public float getArea3Angle() {
            return area3Angle;
        }

        public float getProgress() {
            return progress;
        }

        /**
         * Collects gauge settings through chainable setters, with one builder created per gauge in
         * populateGauges. Area angles default to 30, 60, 0 and 0 when setAreaAngles is not called.
         */
        public static class GaugeDataBuilder {

            public final Context context;
            public Spannable title;
            public String titleUnit;
            public String value;
            public String maxValue;
            public float area1Angle = 30F;
            public float area2Angle = 60F;
            public float area3Angle = 0F;
            public float area4Angle = 0F;
            public float progress;

            public GaugeDataBuilder(Context context) { this.context = context; }

            public GaugeData.GaugeDataBuilder setTitle(int resourceIdForTitle) {
                this.title = new SpannableString(context.getString(resourceIdForTitle));
                return this;
            }

            public GaugeData.GaugeDataBuilder setTitleUnit(int resourceIdForTitleUnit) {
                this.titleUnit = context.getString(resourceIdForTitleUnit);
                return this;
            }

            public GaugeData.GaugeDataBuilder setMaxValue(String maxValue) {
                this.maxValue = maxValue;
                return this;
            }

            public GaugeData.GaugeDataBuilder setValue(String value) {
                this.value = value;
                return this;
            }

            public GaugeData.GaugeDataBuilder setArea1Angle(float area1Angle) {
                this.area1Angle = area1Angle;
                return this;
            }

            public GaugeData.GaugeDataBuilder setArea2Angle(float area2Angle) {
                this.area2Angle = area2Angle;
                return this;
            }

            public GaugeData.GaugeDataBuilder setArea3Angle(float area3Angle) {
                this.area3Angle = area3Angle;
                return this;
            }

            public GaugeData.GaugeDataBuilder setArea4Angle(float area4Angle) {
                this.area4Angle = area4Angle;
                return this;
            }

            public GaugeData.GaugeDataBuilder setAreaAngles(float area1, float area2, float area3, float area4) {
                setArea1Angle(area1);
                setArea2Angle(area2);
                setArea3Angle(area3);
                setArea4Angle(area4);
                return this;
            }

            public GaugeData.GaugeDataBuilder setProgress(float progress) {
                this.progress = progress;
                return this;
            }

            public Spannable getTitle() {
                return title;
            }

            public GaugeData build() {
                return new GaugeData(this);
            }
        }
    }
}
