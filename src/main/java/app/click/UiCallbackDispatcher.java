/*
 * Routes callbacks from several screens through one class. Each constructor stores its activity or
 * fragment in owner and records a matching kind code. As an observer, onChanged switches on that
 * code, casts owner and the observed value to the types that branch expects, and writes the result
 * into the owner's views or state. Kind 0 moves a step wizard forward or finishes it. Kinds 2 to 7
 * render solar, UV, forecast or progress values, and kind 8, reached through the default branch,
 * closes the estimation decision screen. The purchases-query callback casts owner to
 * UpgradeActivity, so only an instance built with that constructor can serve it.
 */
package app.click;

import android.view.View;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleOwnerKt;
import androidx.lifecycle.Observer;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.privelor.dminder.LoadStatus;
import com.privelor.dminder.R;
import com.privelor.dminder.billing.UpgradeActivity;
import com.privelor.dminder.home.CurrentSolarPositionFragment;
import com.privelor.dminder.home.CurrentUVIFragment;
import com.privelor.dminder.home.MeasurementSystem;
import com.privelor.dminder.home.SolarConditionsCardFragment;
import com.privelor.dminder.home.SunScreenReminderFragment;
import com.privelor.dminder.home.ConditionTimePeriod;
import com.privelor.dminder.home.UVIForecastFragment;
import com.privelor.dminder.home.UpcomingCelestialEvent;
import com.privelor.dminder.views.SolarPositionView;

import app.binding.NavigationBaseBinding;
import app.binding.ProgressBaseBinding;
import app.binding.SolarPositionBaseBinding;
import app.binding.SummaryBaseBinding;
import app.binding.SunWindowBaseBinding;
import app.binding.ValuesBaseBinding;

import app.solar.GeneralGeoLocation;
import app.solar.SolarConditions;
import app.billing.HandlePurchaseCoroutineKt;
import app.bloodtest.RunEstimationDecisionFragment;
import app.forecast.ForecastListener;
import app.forecast.ForecastTask;
import com.privelor.util.DateUtils;
import text.SpanHelper;
import util.PrefsUtils;

import geo.util.ClockKt;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.math.MathKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import kotlin.jvm.internal.Intrinsics;

public final class UiCallbackDispatcher implements Observer, PurchasesResponseListener {

    /**
     * Picks the branch in onChanged. It is fixed when the object is built and must match the
     * runtime type of owner, because each branch casts owner without checking.
     */
    public final int kind;
    /**
     * The activity or fragment that a callback updates. It is held as Object and cast back to the
     * type that belongs to kind.
     */
    public final Object owner;

    /**
     * Kind 0: the observed value is the current WizardStep, and null means the wizard has no
     * further step.
     */
    public UiCallbackDispatcher(WizardActivity activity) {
        this.kind = 0;
        this.owner = activity;
    }

    /**
     * Kind 8 has no case label of its own and is handled by the default branch of onChanged.
     */
    public UiCallbackDispatcher(RunEstimationDecisionFragment fragment) {
        this.kind = 8;
        this.owner = fragment;
    }

    public UiCallbackDispatcher(CurrentSolarPositionFragment fragment) {
        this.kind = 2;
        this.owner = fragment;
    }

    public UiCallbackDispatcher(CurrentUVIFragment fragment) {
        this.kind = 3;
        this.owner = fragment;
    }

    public UiCallbackDispatcher(SolarConditionsCardFragment fragment) {
        this.kind = 4;
        this.owner = fragment;
    }

    public UiCallbackDispatcher(SunScreenReminderFragment fragment) {
        this.kind = 5;
        this.owner = fragment;
    }

    public UiCallbackDispatcher(UVIForecastFragment fragment) {
        this.kind = 6;
        this.owner = fragment;
    }

    public UiCallbackDispatcher(UpcomingCelestialEvent fragment) {
        this.kind = 7;
        this.owner = fragment;
    }

    /**
     * Kind 1 pairs with onQueryPurchasesResponse, which casts owner to UpgradeActivity.
     */
    public UiCallbackDispatcher(UpgradeActivity activity) {
        this.kind = 1;
        this.owner = activity;
    }

    @Override
    public void onChanged(Object obj) {
        switch (this.kind) {
            case 0: {
                WizardActivity wizardActivity = (WizardActivity) this.owner;
                WizardStep wizardStep = (WizardStep) obj;
                Intrinsics.checkNotNullParameter(wizardActivity, "this$0");
                Unit result;
                if (wizardStep == null) {
                    result = null;
                } else {
                    // Looks up the fragment currently in the container before the replace. Its
                    // class name labels the back-stack entry. On the first step the container is
                    // empty, so no entry is pushed.
                    FragmentManager fragmentManager = wizardActivity.getSupportFragmentManager();
                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                    Fragment container = wizardActivity.getSupportFragmentManager().findFragmentById(R.id.container);
                    transaction.replace(R.id.container, wizardStep.createFragment());
                    if (container != null) {
                        transaction.addToBackStack(container.getClass().getSimpleName());
                    }
                    // Commits even if the activity has already saved its state, which prevents an
                    // IllegalStateException but means the transaction can be lost if that saved
                    // state is later restored.
                    transaction.commitAllowingStateLoss();
                    NavigationBaseBinding navigationBaseBinding = wizardActivity.binding;
                    // A null binding means it was read before it was assigned. The call throws
                    // UninitializedPropertyAccessException, so the throw that follows is never
                    // reached.
                    if (navigationBaseBinding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // 0 is View.VISIBLE and 4 is View.INVISIBLE. INVISIBLE keeps the button's
                    // layout space, so the next button does not shift on the first step.
                    navigationBaseBinding.previousButton.setVisibility(wizardStep.previous() != null ? 0 : 4);
                    NavigationBaseBinding navigationBaseBinding2 = wizardActivity.binding;
                    if (navigationBaseBinding2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // Next starts enabled only on skippable steps. For other steps, enabling it is
                    // left to whatever else the activity does.
                    navigationBaseBinding2.nextButton.setEnabled(wizardStep.isSkippable());
                    NavigationBaseBinding navigationBaseBinding3 = wizardActivity.binding;
                    if (navigationBaseBinding3 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // The last step labels the button with the finish string instead of next.
                    navigationBaseBinding3.nextButton.setText(wizardActivity.getString(!wizardStep.isLast() ? R.string.next : R.string.finish));
                    result = Unit.INSTANCE;
                }
                // No further step: the wizard is done
                if (result == null) {
                    Log.i("Wizard", "Wizard Completed...");
                    // -1 is Activity.RESULT_OK, returned with an empty Intent as the completion
                    // signal.
                    wizardActivity.setResult(-1, new Intent());
                    wizardActivity.finish();
                }
                return;
            }
            case 2: {
                CurrentSolarPositionFragment currentSolarPositionFragment = (CurrentSolarPositionFragment) this.owner;
                SolarConditions conditions = (SolarConditions) obj;
                Intrinsics.checkNotNullParameter(currentSolarPositionFragment, "this$0");
                // During the Night period, and when no conditions exist, the branch does nothing,
                // so the views keep what they showed last.
                if (conditions != null && PrefsUtils.getTimePeriod(conditions) != ConditionTimePeriod.Night) {
                    SolarPositionBaseBinding binding = currentSolarPositionFragment.binding;
                    Intrinsics.checkNotNull(binding);
                    SolarPositionView solarPositionView = binding.solarPositionView;
                    // Fraction of daylight that has passed. It stays 1.0 once the computed time is
                    // after sunset and becomes 0.0 when sunrise or sunset is missing. Example:
                    // sunrise 06:00, sunset 18:00, computed 09:00 gives 3 h / 12 h = 0.25.
                    double percentageThroughDay = 1.0;
                    if (conditions.sunrise != null && conditions.sunset != null) {
                        if (conditions.computed.getTime() <= conditions.sunset.getTime()) {
                            long dayLength = conditions.sunset.getTime() - conditions.sunrise.getTime();
                            double elapsed = conditions.computed.getTime() - conditions.sunrise.getTime();
                            percentageThroughDay = elapsed * 1.0 / (double) dayLength;
                        }
                    } else {
                        percentageThroughDay = 0.0;
                    }
                    solarPositionView.setPercentageThroughDay(percentageThroughDay);
                    Date windowStart = conditions.getWindowStart();
                    Unit result;
                    if (!conditions.hasWindow()) {
                        result = null;
                    } else {
                        // The elevation is rounded to the nearest whole degree before it goes into
                        // the string resource.
                        String sunAngle = currentSolarPositionFragment.getString(R.string.currentSunAngle, MathKt.roundToInt(conditions.elevationAngle));
                        Intrinsics.checkNotNullExpressionValue(sunAngle, "getString(R.string.curre\u2026vationAngle.roundToInt())");
                        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(sunAngle);
                        int length = sunAngle.length();
                        StyleSpan styleSpan = new StyleSpan(1);
                        // Bold (style 1) and white (-1 is 0xFFFFFFFF) cover the two characters
                        // before the last one. For a 20-character string, the span runs from index
                        // 17 to 19 exclusive. Flag 18 is SPAN_INCLUSIVE_INCLUSIVE.
                        int start = length - 3;
                        int end = length - 1;
                        spannableStringBuilder2.setSpan(styleSpan, start, end, 18);
                        spannableStringBuilder2.setSpan(new ForegroundColorSpan(-1), start, end, 18);
                        SolarPositionBaseBinding binding2 = currentSolarPositionFragment.binding;
                        Intrinsics.checkNotNull(binding2);
                        binding2.titleText.setText(spannableStringBuilder2);
                        // Locale.ENGLISH keeps the digits and the AM/PM markers in English
                        // whatever the device locale is.
                        Locale locale = Locale.ENGLISH;
                        String format = new SimpleDateFormat("hh:mm a", locale).format(conditions.solarNoon);
                        SolarPositionBaseBinding binding3 = currentSolarPositionFragment.binding;
                        Intrinsics.checkNotNull(binding3);
                        binding3.angleLabel.setText(SpanHelper.normalizeTime(format));
                        SolarPositionBaseBinding binding4 = currentSolarPositionFragment.binding;
                        Intrinsics.checkNotNull(binding4);
                        TextView textView = binding4.unitText;
                        // The day's maximum elevation is rounded and shown as a whole number
                        // followed by the º character.
                        String format2 = String.format("%d\u00ba", Arrays.copyOf(new Object[]{Integer.valueOf(MathKt.roundToInt(conditions.maxElevationAngle))}, 1));
                        Intrinsics.checkNotNullExpressionValue(format2, "format(format, *args)");
                        textView.setText(format2);
                        // The opening time is formatted without AM/PM and the closing time with
                        // it, so the range carries a single marker, as in 11:20 and 02:40 PM.
                        String windowOpenString = SpanHelper.normalizeTime(new SimpleDateFormat("hh:mm", locale).format(windowStart));
                        String windowCloseString = SpanHelper.normalizeTime(new SimpleDateFormat("hh:mm a", locale).format(conditions.getWindowEnd()));
                        String windowRange = currentSolarPositionFragment.getString(R.string.windowRange, windowOpenString, windowCloseString);
                        Intrinsics.checkNotNullExpressionValue(windowRange, "getString(R.string.windo\u2026tring, windowCloseString)");
                        // Precondition: the localized windowRange string must contain a capital D.
                        // If it does not, indexOf returns -1 and setSpan rejects the negative
                        // start. -65536 is 0xFFFF0000, opaque red.
                        int l = windowRange.indexOf("D", 0);
                        SpannableStringBuilder spannableStringBuilder3 = new SpannableStringBuilder(windowRange);
                        spannableStringBuilder3.setSpan(new ForegroundColorSpan(-65536), l, l + 1, 18);
                        spannableStringBuilder3.setSpan(new StyleSpan(1), l, l + 1, 18);
                        Intrinsics.checkNotNullExpressionValue(windowOpenString, "windowOpenString");
                        int l2 = windowRange.indexOf(windowOpenString, 0);
                        // Bolds the opening time, with the end one character short of its length.
                        // Example: "11:20" found at index 10 gets the span 10 to 14.
                        spannableStringBuilder3.setSpan(new StyleSpan(1), l2, windowOpenString.length() + l2 - 1, 18);
                        Intrinsics.checkNotNullExpressionValue(windowCloseString, "windowCloseString");
                        // The search starts at the opening time's position, so any matching text
                        // earlier in the template is skipped.
                        int l3 = windowRange.indexOf(windowCloseString, l2);
                        spannableStringBuilder3.setSpan(new StyleSpan(1), l3, windowCloseString.length() + l3 - 1, 18);
                        SolarPositionBaseBinding binding5 = currentSolarPositionFragment.binding;
                        Intrinsics.checkNotNull(binding5);
                        binding5.valueText.setText(spannableStringBuilder3);
                        // Shows the four views again in case an earlier value without a window hid
                        // them.
                        binding5.angleLabel.setVisibility(View.VISIBLE);
                        binding5.unitText.setVisibility(View.VISIBLE);
                        binding5.valueText.setVisibility(View.VISIBLE);
                        binding5.timeText.setVisibility(View.VISIBLE);
                        result = Unit.INSTANCE;
                    }
                    // Without a window these four views are hidden; they are shown again when a
                    // window is present.
                    if (result == null) {
                        SolarPositionBaseBinding binding2 = currentSolarPositionFragment.binding;
                        Intrinsics.checkNotNull(binding2);
                        binding2.angleLabel.setVisibility(View.GONE);
                        SolarPositionBaseBinding binding3 = currentSolarPositionFragment.binding;
                        Intrinsics.checkNotNull(binding3);
                        binding3.unitText.setVisibility(View.GONE);
                        SolarPositionBaseBinding binding4 = currentSolarPositionFragment.binding;
                        Intrinsics.checkNotNull(binding4);
                        binding4.valueText.setVisibility(View.GONE);
                        SolarPositionBaseBinding binding5 = currentSolarPositionFragment.binding;
                        Intrinsics.checkNotNull(binding5);
                        binding5.timeText.setVisibility(View.GONE);
                    }
                }
                return;
            }
            case 3: {
                CurrentUVIFragment currentUVIFragment = (CurrentUVIFragment) this.owner;
                SolarConditions conditions = (SolarConditions) obj;
                Intrinsics.checkNotNullParameter(currentUVIFragment, "this$0");
                if (conditions != null) {
                    SummaryBaseBinding binding = currentUVIFragment.binding;
                    Intrinsics.checkNotNull(binding);
                    // The location's display name goes on the secondary label whether or not ozone
                    // or UV data are present.
                    binding.secondaryLabel.setText(conditions.location.getDisplayName());
                    Unit gVar;
                    // A missing ozone or UV index shows "-" instead of a value.
                    if (conditions.ozone == null) {
                        gVar = null;
                    } else {
                        SummaryBaseBinding binding2 = currentUVIFragment.binding;
                        Intrinsics.checkNotNull(binding2);
                        TextView textView2 = binding2.valueText;
                        // Formatting an Integer with "%s" just gives its decimal text, such as
                        // "300".
                        String format3 = String.format("%s", Arrays.copyOf(new Object[]{Integer.valueOf(conditions.ozone.value)}, 1));
                        Intrinsics.checkNotNullExpressionValue(format3, "format(format, *args)");
                        textView2.setText(format3);
                        gVar = Unit.INSTANCE;
                    }
                    if (gVar == null) {
                        SummaryBaseBinding binding2 = currentUVIFragment.binding;
                        Intrinsics.checkNotNull(binding2);
                        binding2.valueText.setText("-");
                    }
                    Unit uvResult;
                    if (conditions.getUvIndex() == null) {
                        uvResult = null;
                    } else {
                        SummaryBaseBinding binding2 = currentUVIFragment.binding;
                        Intrinsics.checkNotNull(binding2);
                        TextView textView3 = binding2.footerText;
                        com.privelor.util.Color uvColor = conditions.getUvIndex().getColor();
                        // Converts the UV index's own color type to an Android ARGB int. Color.rgb
                        // always sets the alpha to 255.
                        textView3.setTextColor(Color.rgb(uvColor.red, uvColor.green, uvColor.blue));
                        SummaryBaseBinding binding3 = currentUVIFragment.binding;
                        Intrinsics.checkNotNull(binding3);
                        binding3.footerText.setText(String.valueOf(conditions.getUvIndex().uvIndex));
                        uvResult = Unit.INSTANCE;
                    }
                    if (uvResult == null) {
                        SummaryBaseBinding binding2 = currentUVIFragment.binding;
                        Intrinsics.checkNotNull(binding2);
                        binding2.footerText.setText("-");
                    }
                    SummaryBaseBinding binding2 = currentUVIFragment.binding;
                    Intrinsics.checkNotNull(binding2);
                    TextView textView4 = binding2.primaryLabel;
                    // The altitude is handled as metres. Metric shows metres below 1000 and
                    // kilometres from 1000 up. Imperial converts to feet first.
                    double altitude = conditions.location.altitude;
                    MeasurementSystem system = MeasurementSystem.Imperial;
                    Context context = currentUVIFragment.requireContext();
                    // packageName + "_preferences" in mode 0 (MODE_PRIVATE) is the same file that
                    // PreferenceManager's default shared preferences use. A true "measure_system"
                    // value selects Imperial.
                    SharedPreferences sharedPreferences = context.getSharedPreferences(Intrinsics.stringPlus(context.getPackageName(), "_preferences"), 0);
                    Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026eferencesMode()\n        )");
                    double displayAltitude;
                    String str;
                    if ((sharedPreferences.getBoolean("measure_system", false) ? system : MeasurementSystem.Metric) == system) {
                        // Feet are computed in float precision. Example: 400 m gives 1312.3 ft,
                        // which passes 1000, becomes 1.3123 and is shown as "1k ft". The feet
                        // units have no leading space, unlike " km" and " m".
                        displayAltitude = (float) altitude * 3.2808F;
                        if (displayAltitude >= 1000.0) {
                            displayAltitude *= 0.001;
                            str = "k ft";
                        } else {
                            str = "ft";
                        }
                    } else if (altitude >= 1000.0) {
                        // Example: 1500 m becomes 1.5, which roundToInt turns into 2, shown as "2
                        // km".
                        displayAltitude = altitude * 0.001;
                        str = " km";
                    } else {
                        str = " m";
                        displayAltitude = altitude;
                    }
                    // Extra exposure per kilometre of altitude
                    String sb2 = "+" + (int) (altitude * 0.001 * 11) + "%";
                    String str4 = MathKt.roundToInt(displayAltitude) + str + " " + sb2;
                    SpannableStringBuilder spannableStringBuilder4 = new SpannableStringBuilder(str4);
                    // The first span stops one character before "+", which leaves the separating
                    // space out. Example: in "2 km +16%", "+" is at index 5 and the span covers 0
                    // to 4. The whole string is then made bold.
                    int l4 = str4.indexOf("+", 0);
                    int b = ContextCompat.getColor(currentUVIFragment.requireContext(), R.color.LighterGray);
                    spannableStringBuilder4.setSpan(new ForegroundColorSpan(b), 0, l4 - 1, 18);
                    spannableStringBuilder4.setSpan(new ForegroundColorSpan(b), l4, str4.length(), 18);
                    spannableStringBuilder4.setSpan(new StyleSpan(1), 0, str4.length(), 18);
                    textView4.setText(spannableStringBuilder4);
                }
                return;
            }
            case 4: {
                SolarConditionsCardFragment solarConditionsCardFragment = (SolarConditionsCardFragment) this.owner;
                SolarConditions conditions = (SolarConditions) obj;
                Intrinsics.checkNotNullParameter(solarConditionsCardFragment, "this$0");
                if (conditions != null) {
                    Log.d("TomorrowCard", "Update conditions on conditions's card");
                    SunWindowBaseBinding binding = solarConditionsCardFragment.binding;
                    Intrinsics.checkNotNull(binding);
                    // Each event time is formatted with the fragment's formatTime, or shown as "-"
                    // when the Date is missing. The views are used under their binding names.
                    TextView sunriseView = binding.solarNoonTimeText;
                    Date sunrise = conditions.sunrise;
                    if (sunrise != null) {
                        Intrinsics.checkNotNullExpressionValue(sunrise, "conditions.sunrise");
                        sunriseView.setText(solarConditionsCardFragment.formatTime(sunrise));
                    } else {
                        sunriseView.setText("-");
                    }
                    SunWindowBaseBinding binding2 = solarConditionsCardFragment.binding;
                    Intrinsics.checkNotNull(binding2);
                    TextView sunsetView = binding2.windowOpenText;
                    Date sunset = conditions.sunset;
                    if (sunset != null) {
                        Intrinsics.checkNotNullExpressionValue(sunset, "conditions.sunset");
                        sunsetView.setText(solarConditionsCardFragment.formatTime(sunset));
                    } else {
                        sunsetView.setText("-");
                    }
                    SunWindowBaseBinding binding3 = solarConditionsCardFragment.binding;
                    Intrinsics.checkNotNull(binding3);
                    TextView solarNoonView = binding3.solarNoonText;
                    Date solarNoon = conditions.solarNoon;
                    // Unlike sunrise and sunset, solar noon has no "-" fallback. A null value
                    // makes this check throw NullPointerException.
                    Intrinsics.checkNotNullExpressionValue(solarNoon, "conditions.solarNoon");
                    solarNoonView.setText(solarConditionsCardFragment.formatTime(solarNoon));
                    SunWindowBaseBinding binding4 = solarConditionsCardFragment.binding;
                    Intrinsics.checkNotNull(binding4);
                    // The int cast truncates the maximum elevation. Example: 61.8 becomes " 61º".
                    binding4.sunriseText.setText(" " + (int) conditions.maxElevationAngle + "\u00ba");
                    // 0 is View.VISIBLE and 8 is View.GONE. Every window-related view and line
                    // takes this same value, so together they all appear or disappear.
                    int i2 = conditions.hasWindow() ? 0 : 8;
                    SunWindowBaseBinding binding5 = solarConditionsCardFragment.binding;
                    Intrinsics.checkNotNull(binding5);
                    binding5.solarNoonAngleText.setVisibility(i2);
                    SunWindowBaseBinding binding6 = solarConditionsCardFragment.binding;
                    Intrinsics.checkNotNull(binding6);
                    binding6.durationText.setVisibility(i2);
                    SunWindowBaseBinding binding7 = solarConditionsCardFragment.binding;
                    Intrinsics.checkNotNull(binding7);
                    binding7.getRoot().findViewById(R.id.sunsetSun).setVisibility(i2);
                    SunWindowBaseBinding binding8 = solarConditionsCardFragment.binding;
                    Intrinsics.checkNotNull(binding8);
                    binding8.getRoot().findViewById(R.id.sunriseSun).setVisibility(i2);
                    SunWindowBaseBinding binding9 = solarConditionsCardFragment.binding;
                    Intrinsics.checkNotNull(binding9);
                    binding9.getRoot().findViewById(R.id.dottedLineView).setVisibility(i2);
                    SunWindowBaseBinding binding10 = solarConditionsCardFragment.binding;
                    Intrinsics.checkNotNull(binding10);
                    binding10.durationHLineView.setVisibility(i2);
                    SunWindowBaseBinding binding11 = solarConditionsCardFragment.binding;
                    Intrinsics.checkNotNull(binding11);
                    binding11.durationVLLineView.setVisibility(i2);
                    binding11.durationVRLineView.setVisibility(i2);
                    Date windowStart = conditions.getWindowStart();
                    // Window times are written only when present. Without a window the views are
                    // GONE and keep whatever text they had before.
                    if (windowStart != null) {
                        SunWindowBaseBinding binding12 = solarConditionsCardFragment.binding;
                        Intrinsics.checkNotNull(binding12);
                        binding12.solarNoonAngleText.setText(solarConditionsCardFragment.formatTime(windowStart));
                    }
                    Date windowEnd = conditions.getWindowEnd();
                    if (windowEnd != null) {
                        SunWindowBaseBinding binding12 = solarConditionsCardFragment.binding;
                        Intrinsics.checkNotNull(binding12);
                        binding12.durationText.setText(solarConditionsCardFragment.formatTime(windowEnd));
                    }
                    SunWindowBaseBinding binding12 = solarConditionsCardFragment.binding;
                    Intrinsics.checkNotNull(binding12);
                    binding12.windowAngleText.setText("30\u00ba");
                    SunWindowBaseBinding binding13 = solarConditionsCardFragment.binding;
                    Intrinsics.checkNotNull(binding13);
                    TextView textView5 = binding13.titleText;
                    Date windowStart2 = conditions.getWindowStart();
                    Date windowEnd2 = conditions.getWindowEnd();
                    SpannableStringBuilder spannableStringBuilder;
                    if (windowStart2 != null && windowEnd2 != null) {
                        Context s02 = solarConditionsCardFragment.requireContext();
                        // The window length in whole seconds picks a format tier: below 60
                        // seconds, below 3600 minutes, below 86400 hours and minutes, otherwise
                        // days. Example: 9320 s gives 2 hours and 155 - 120 = 35 minutes.
                        long time = (windowEnd2.getTime() - windowStart2.getTime()) / 1000;
                        String str2;
                        if (time < 60L) {
                            str2 = s02.getString(R.string.duration_seconds, Integer.valueOf((int) time));
                            Intrinsics.checkNotNullExpressionValue(str2, "{\n            context.ge\u2026econds.toInt())\n        }");
                        } else if (time < 3600L) {
                            str2 = s02.getString(R.string.duration_minutes, Integer.valueOf((int) (time / 60L)));
                            Intrinsics.checkNotNullExpressionValue(str2, "{\n            context.ge\u2026onds.minutes())\n        }");
                        } else {
                            long j = 24 * 3600L;
                            if (time < j) {
                                int i3 = (int) (time / 3600L);
                                int i4 = (int) (time / 60L) - i3 * 60;
                                str2 = s02.getString(R.string.duration_hours, Integer.valueOf(i3), Integer.valueOf(i4));
                                Intrinsics.checkNotNullExpressionValue(str2, "{\n            val hours \u2026hours, minutes)\n        }");
                            } else {
                                str2 = s02.getString(R.string.duration_days, Integer.valueOf((int) (time / j)));
                                Intrinsics.checkNotNullExpressionValue(str2, "{\n            context.ge\u2026Seconds.days())\n        }");
                            }
                        }
                        String k2 = solarConditionsCardFragment.getString(R.string.d_duration_length, str2);
                        Intrinsics.checkNotNullExpressionValue(k2, "getString(R.string.d_duration_length, duration)");
                        // As with the window range, the d_duration_length string must contain a
                        // capital D. That letter and the whole duration text are made bold.
                        int l5 = k2.indexOf("D", 0);
                        spannableStringBuilder = new SpannableStringBuilder(k2);
                        spannableStringBuilder.setSpan(new StyleSpan(1), l5, l5 + 1, 18);
                        int l6 = k2.indexOf(str2, 0);
                        spannableStringBuilder.setSpan(new StyleSpan(1), l6, str2.length() + l6, 18);
                    } else {
                        // With no window start or end, the title shows the plain
                        // no_D_available_text string with no spans.
                        spannableStringBuilder = new SpannableStringBuilder(solarConditionsCardFragment.getString(R.string.no_D_available_text));
                    }
                    textView5.setText(spannableStringBuilder);
                    SunWindowBaseBinding binding14 = solarConditionsCardFragment.binding;
                    Intrinsics.checkNotNull(binding14);
                    TextView dayView = binding14.windowCloseText;
                    Date computed = conditions.computed;
                    Date now = ClockKt.currentDate();
                    // The label is today only when computed falls on the same calendar day as the
                    // clock's current date. Any other day, earlier days included, or a missing
                    // date gets tomorrow.
                    dayView.setText(solarConditionsCardFragment.getString(computed != null && now != null
                            && Intrinsics.areEqual(DateUtils.getBeginningOfDate(computed), DateUtils.getBeginningOfDate(now))
                            ? R.string.today : R.string.tomorrow));
                }
                return;
            }
            case 5: {
                SunScreenReminderFragment sunScreenReminderFragment = (SunScreenReminderFragment) this.owner;
                Float f_2 = (Float) obj;
                Intrinsics.checkNotNullParameter(sunScreenReminderFragment, "this$0");
                if (f_2 != null) {
                    f_2.floatValue();
                    ProgressBaseBinding binding = sunScreenReminderFragment.binding;
                    Intrinsics.checkNotNull(binding);
                    // The bar truncates while the label rounds. Example: 49.6 sets the bar to 49
                    // and the text to "50%".
                    binding.progressBar.setProgress((int) f_2.floatValue());
                    ProgressBaseBinding binding2 = sunScreenReminderFragment.binding;
                    Intrinsics.checkNotNull(binding2);
                    TextView titleText = binding2.titleText;
                    StringBuilder sb = new StringBuilder();
                    float progress = f_2;
                    // A NaN value throws after the bar has already been set to 0, because casting
                    // NaN to int gives 0.
                    if (Float.isNaN(progress)) {
                        throw new IllegalArgumentException("Cannot round NaN value.");
                    }
                    titleText.setText(sb.append(Math.round(progress)).append('%').toString());
                }
                return;
            }
            case 6: {
                UVIForecastFragment uVIForecastFragment = (UVIForecastFragment) this.owner;
                SolarConditions conditions = (SolarConditions) obj;
                // Throws NullPointerException if the owning fragment is null, which is the same
                // guard the other branches get from checkNotNullParameter.
                Objects.requireNonNull(uVIForecastFragment);
                if (conditions != null) {
                    GeneralGeoLocation generalGeoLocation = conditions.location;
                    if (generalGeoLocation != null) {
                        GeneralGeoLocation generalGeoLocation2 = uVIForecastFragment.address;
                        // Coordinates are compared for exact double equality. A fragment with no
                        // stored address always counts as a different location.
                        boolean sameLocation = generalGeoLocation2 != null
                                && generalGeoLocation.latitude == generalGeoLocation2.latitude
                                && generalGeoLocation.longitude == generalGeoLocation2.longitude;
                        // Reload the forecast on a new day, a new location or an incomplete forecast
                        if ((uVIForecastFragment.startDate != null ? !DateUtils.isSameDay(new Date(), uVIForecastFragment.startDate) : true)
                                || !sameLocation || !uVIForecastFragment.hasFullForecast) {
                            Log.i("Forecast Fragment", "OnAddressChange Called");
                            // Address and start date are stored before the task runs, so the next
                            // observation on the same day and location does not start a task again
                            // once the forecast is full.
                            uVIForecastFragment.address = generalGeoLocation;
                            uVIForecastFragment.startDate = new Date();
                            new ForecastTask().execute(new ForecastListener[]{uVIForecastFragment});
                        }
                        int color;
                        // -1 is white and stays the day-label color at night. By day the labels
                        // use Tungsten, and the other panel text switches between DarkerGray by
                        // day and LightGray by night.
                        int dayColor = -1;
                        if (conditions.isDaytime()) {
                            color = uVIForecastFragment.getResources().getColor(R.color.DarkerGray);
                            dayColor = uVIForecastFragment.getResources().getColor(R.color.Tungsten);
                        } else {
                            color = uVIForecastFragment.getResources().getColor(R.color.LightGray);
                        }
                        int i = 0;
                        // i is incremented before use, so the panels named forecastDay1 to
                        // forecastDay5 and their UVI and temperature peers are the ones styled.
                        while (i < 5) {
                            i++;
                            uVIForecastFragment.findPanelView("forecastDay" + i).setTextColor(dayColor);
                            TextView findPanelView = uVIForecastFragment.findPanelView("forecastUVI" + i);
                            // Only a UVI cell that still shows the "-" placeholder is recolored. A
                            // real value keeps the color it already has.
                            if (findPanelView.getText().toString().equals("-")) {
                                findPanelView.setTextColor(color);
                            }
                            uVIForecastFragment.findPanelView("forecastTemp" + i).setTextColor(color);
                        }
                    }
                }
                return;
            }
            case 7: {
                UpcomingCelestialEvent upcomingCelestialEvent = (UpcomingCelestialEvent) this.owner;
                SolarConditions conditions = (SolarConditions) obj;
                Intrinsics.checkNotNullParameter(upcomingCelestialEvent, "this$0");
                Boolean valueOf2;
                if (conditions == null) {
                    valueOf2 = null;
                } else {
                    valueOf2 = conditions.isDaytime();
                }
                // Views change only when conditions exist and report whether it is daytime. A null
                // leaves the previous colors in place.
                if (valueOf2 != null) {
                    int b2;
                    if (valueOf2) {
                        // Dark gray text by day and white at night go to all three text views
                        // alike.
                        b2 = ContextCompat.getColor(upcomingCelestialEvent.requireContext(), R.color.DarkerGray);
                    } else {
                        b2 = ContextCompat.getColor(upcomingCelestialEvent.requireContext(), R.color.white);
                    }
                    ValuesBaseBinding binding = upcomingCelestialEvent.binding;
                    Intrinsics.checkNotNull(binding);
                    binding.subtitleText.setTextColor(b2);
                    ValuesBaseBinding binding2 = upcomingCelestialEvent.binding;
                    Intrinsics.checkNotNull(binding2);
                    binding2.valueText.setTextColor(b2);
                    ValuesBaseBinding binding3 = upcomingCelestialEvent.binding;
                    Intrinsics.checkNotNull(binding3);
                    binding3.titleText.setTextColor(b2);
                }
                return;
            }
            default: {
                RunEstimationDecisionFragment fragment = (RunEstimationDecisionFragment) this.owner;
                LoadStatus loadStatus = (LoadStatus) obj;
                // Acts only while the fragment is visible and the no-exposures choice is checked.
                // ordinal() == 1 means the second constant in LoadStatus's declared order, so
                // reordering that enum changes which status triggers this.
                if (fragment.isVisible() && loadStatus != null && loadStatus.ordinal() == 1
                        && fragment.decisionGroup.getCheckedRadioButtonId() == R.id.no_exposures_choice) {
                    // apply() stores "EstimationWizardRun" asynchronously in the default shared
                    // preferences, and finish() follows without waiting for the write.
                    PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit()
                            .putBoolean("EstimationWizardRun", true).apply();
                    fragment.requireActivity().finish();
                }
                return;
            }
        }
    }

    @Override
    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
        UpgradeActivity upgradeActivity = (UpgradeActivity) this.owner;
        Intrinsics.checkNotNullParameter(upgradeActivity, "this$0");
        Intrinsics.checkNotNullParameter(billingResult, "p0");
        Intrinsics.checkNotNullParameter(list, "p1");
        Log.i("UpgradeActivity", "onPurchaseHistoryResponse: BillingResult: " + billingResult + ", Records: " + list);
        for (Purchase purchase : list) {
            // A raw purchaseState of 4 is pending (2); anything else, a missing one too, counts as
            // purchased (1)
            int state = purchase.getPurchaseState();
            // Compares against the billing library's PurchaseState constants, where 1 is PURCHASED
            // and 2 is PENDING. Any other value is logged and skipped.
            if (state != 1) {
                if (state != 2) {
                    Log.i("UpgradeActivity", Intrinsics.stringPlus("onPurchaseHistoryResponse: ", Integer.valueOf(purchase.getPurchaseState())));
                    continue;
                }
                Log.i("UpgradeActivity", "onPurchaseHistoryResponse: PENDING");
                // Each pending purchase sets the pending flag and shows its own long toast, so
                // several pending items show several toasts.
                upgradeActivity.setPurchasePending(true);
                Toast.makeText(upgradeActivity.getApplicationContext(), "Your purchase is pending.", Toast.LENGTH_LONG).show();
                continue;
            }
            Log.i("UpgradeActivity", "onPurchaseHistoryResponse: PURCHASED");
            // Starts one coroutine per purchased item in the activity's lifecycle scope. The scope
            // cancels it if the activity is destroyed before handlePurchaseCoroutine completes.
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(upgradeActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                    (scope, continuation) -> HandlePurchaseCoroutineKt.handlePurchaseCoroutine(upgradeActivity, purchase, continuation));
        }
    }
}
