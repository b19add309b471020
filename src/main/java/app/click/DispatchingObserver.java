/*
 * Serves as both a LiveData observer and a Play services success listener, with each constructor
 * fixing kind from the target's type so one class can back several screens. onSuccess receives a
 * location. The broadcast service branch picks the best recent fix from the callback and every
 * provider, falls back to stored storage, and passes the result to handleLocation. The estimation
 * activity branch saves the location and copies its latitude into the view model. onChanged turns
 * LiveData values into UI changes: the wizard's next button, day or night text colours, event
 * texts, the estimate label, and the saves that follow a load status.
 */
package app.click;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;

import app.binding.ProgressBaseBinding;
import app.binding.SunWindowBaseBinding;
import app.binding.ValuesBaseBinding;
import app.bloodtest.BloodTestResultFragment;
import app.bloodtest.EstimationResultFragment;
import app.bloodtest.FoodSupplementsFragment;
import app.conditions.ProgressFragment;
import app.solar.LocationConverter;
import app.solar.SkinCategory;
import app.solar.SolarConditions;
import app.solar.SolarEvent;
import app.binding.NavigationBaseBinding;
import com.privelor.dminder.LoadStatus;
import com.privelor.dminder.R;
import com.privelor.dminder.events.SolarConditionsBroadcastService;
import com.privelor.dminder.home.SolarConditionsCardFragment;
import com.privelor.dminder.home.UpcomingCelestialEvent;
import com.privelor.dminder.settings.DLevelEstimationActivity;
import com.privelor.dminder.settings.EstimationViewModel;
import com.google.android.gms.tasks.OnSuccessListener;
import com.privelor.util.DateUtils;
import geo.util.ClockKt;
import kotlin.math.MathKt;
import s.ComponentMapper;
import app.solar.AnnualEventsKt;
import solar.location.LocationConstants;
import storage.LocationStorage;
import text.SpanHelper;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.Set;

// One listener class shared by several screens; kind selects which handler runs.
public final class DispatchingObserver implements Observer<Object>, OnSuccessListener<Object> {
    /**
     * Set only by the constructors, 0 to 8. onSuccess expects kind 1 or 6 and onChanged expects 0, 2, 3, 4, 5, 7
     * or 8. Any other kind falls into a final branch whose cast fails.
     */
    public final int kind;
    /**
     * The concrete type matches kind, so the casts in onSuccess and onChanged hold.
     */
    public final Object target;

    /**
     * The value may be null, and both branches handle that case. A null location adds no candidate
     * in kind 1 and is ignored in the default branch.
     */
    @Override
    public void onSuccess(Object value) {
        switch (this.kind) {
            case 1:
                SolarConditionsBroadcastService solarConditionsBroadcastService = (SolarConditionsBroadcastService) this.target;
                Location location = (Location) value;
                org.slf4j.Logger logger = SolarConditionsBroadcastService.LOG;
                Objects.requireNonNull(solarConditionsBroadcastService);
                // The list collects the fix passed to the callback plus each provider's last known
                // fix. The 5 is only the initial capacity, not a limit.
                ArrayList candidates = new ArrayList(5);
                if (location != null) {
                    SolarConditionsBroadcastService.LOG.info("Received last known location");
                } else {
                    SolarConditionsBroadcastService.LOG.info("There is no  last known location");
                }
                Set<String> set = LocationConstants.providers;
                if (location != null) {
                    candidates.add(location);
                }
                LocationManager locationManager = solarConditionsBroadcastService.locationManager;
                // getAllProviders lists disabled providers as well, so each one is queried.
                // Providers with no cached fix return null and are skipped.
                for (String provider : locationManager.getAllProviders()) {
                    Location lastKnownLocation = locationManager.getLastKnownLocation(provider);
                    if (lastKnownLocation != null) {
                        candidates.add(lastKnownLocation);
                    }
                }
                Location bestLocation;
                // The labelled block lets the altitude loop exit with bestLocation already set.
                // Breaking out skips the assignment of mostAccurate after the loop.
                selection:
                {
                    // Three cases. With no candidates, the stored fallback is used. A single
                    // candidate is used without filtering. Two or more are sorted, filtered and
                    // ranked.
                    if (candidates.isEmpty()) {
                        bestLocation = null;
                    } else if (candidates.size() != 1) {
                        // The filter below measures every candidate against whatever element the
                        // byNewestTime comparator puts first.
                        Collections.sort(candidates, LocationConstants.byNewestTime);
                        List<Location> recentLocations;
                        if (candidates.isEmpty()) {
                            recentLocations = Collections.emptyList();
                        } else {
                            // Keep fixes taken within 10 minutes of the first one or lying within 25 km of it
                            Location newest = (Location) candidates.get(0);
                            long time = newest.getTime();
                            ArrayList<Location> nearby = new ArrayList<>(candidates.size());
                            for (Location candidate : (ArrayList<Location>) candidates) {
                                // Example: the reference fix has time T. A fix at T minus 500000
                                // ms (about 8 minutes) passes. A fix at T minus 700000 ms passes
                                // only if it lies within 25000 m. A candidate newer than the
                                // reference gives a negative difference and also passes. The
                                // reference itself gives 0, so it is always kept.
                                if (time - candidate.getTime() <= 600000) {
                                    nearby.add(candidate);
                                    continue;
                                }
                                // distanceTo returns metres, so 25000 is 25 km.
                                if (candidate.distanceTo(newest) <= 25000) {
                                    nearby.add(candidate);
                                }
                            }
                            recentLocations = nearby;
                        }
                        // Prefer the first fix with altitude, otherwise the most accurate one
                        Iterator<Location> iterator = recentLocations.iterator();
                        Location mostAccurate = null;
                        float bestAccuracy = Float.MAX_VALUE;
                        while (iterator.hasNext()) {
                            bestLocation = iterator.next();
                            // Altitude outranks accuracy. Iteration follows the sorted order, so
                            // the first fix in that order with altitude wins even if others are
                            // more precise.
                            if (bestLocation.hasAltitude()) {
                                break selection;
                            }
                            // Ties go to the later fix. A fix without accuracy counts as the
                            // least accurate, so it is kept only when no other fix is better.
                            float accuracy = bestLocation.hasAccuracy() ? bestLocation.getAccuracy() : Float.MAX_VALUE;
                            // Example: accuracies of 12, 5 and 20 metres, none with altitude,
                            // select the 5 m fix.
                            if (accuracy <= bestAccuracy) {
                                bestAccuracy = accuracy;
                                mostAccurate = bestLocation;
                            }
                        }
                        // The reference fix is always in recentLocations and its accuracy is at
                        // most Float.MAX_VALUE. The loop therefore assigns mostAccurate on its
                        // first pass.
                        bestLocation = mostAccurate;
                    } else {
                        bestLocation = (Location) candidates.get(0);
                    }
                }
                // When no provider or callback fix exists, the location last saved through
                // LocationStorage is used instead.
                if (bestLocation == null) {
                    bestLocation = LocationStorage.getLocation(solarConditionsBroadcastService.getApplicationContext());
                }
                // When the config flag is true, or no location exists at all, the method returns
                // without setting locationReady or calling handleLocation.
                if (bestLocation != null && !solarConditionsBroadcastService.getResources().getBoolean(R.bool.config_emulate_best_last_known_location_detection_failure)) {
                    Log.d("SolarCondBroadcastSrv", "got last known location: " + bestLocation);
                    // locationReady is set before handleLocation runs, so the service already
                    // reads it as true during that call.
                    solarConditionsBroadcastService.locationReady = true;
                    solarConditionsBroadcastService.handleLocation(LocationConverter.fromLocation(bestLocation), false, null);
                    return;
                }
                return;
            // Reached for kind 6, the DLevelEstimationActivity target.
            default:
                DLevelEstimationActivity dLevelEstimationActivity = (DLevelEstimationActivity) this.target;
                Location newLocation = (Location) value;
                // Throws NullPointerException if the target is null, before the location is
                // examined.
                Intrinsics.checkNotNullParameter(dLevelEstimationActivity, "this$0");
                if (newLocation != null) {
                    // The save happens before the view model check, so the location is stored even
                    // when the uninitialized property exception follows.
                    LocationStorage.saveLocation(newLocation, dLevelEstimationActivity);
                    EstimationViewModel estimationViewModel = dLevelEstimationActivity.viewModel;
                    // Only latitude is copied to the view model. The exception path covers an
                    // activity whose viewModel was never assigned.
                    if (estimationViewModel != null) {
                        estimationViewModel.latitude = newLocation.getLatitude();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("viewModel");
                        throw null;
                    }
                }
                return;
        }
    }

    /**
     * The runtime type of value depends on kind: Boolean, SolarConditions, SolarEvent, LoadStatus
     * or SkinCategory.
     */
    @Override
    public void onChanged(Object value) {
        // daytime stays null when the conditions are null or report no daytime value. In that case
        // kinds 2 and 3 leave every colour unchanged.
        Boolean daytime = null;
        int kind = this.kind;
        int textColor = 0;
        if (kind == 0) {
            WizardActivity<?> wizardActivity = (WizardActivity<?>) this.target;
            Boolean completed = (Boolean) value;
            Intrinsics.checkNotNullParameter(wizardActivity, "this$0");
            System.out.println(Intrinsics.stringPlus("observer on step completed fired with ", completed));
            NavigationBaseBinding navigationBaseBinding = wizardActivity.binding;
            if (navigationBaseBinding != null) {
                // areEqual with TRUE enables the button only for an actual true value. Both false
                // and null disable it.
                navigationBaseBinding.nextButton.setEnabled(Intrinsics.areEqual(completed, Boolean.TRUE));
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        } else if (kind == 2) {
            ProgressFragment progressFragment = (ProgressFragment) this.target;
            SolarConditions solarConditions = (SolarConditions) value;
            Intrinsics.checkNotNullParameter(progressFragment, "this$0");
            if (solarConditions != null) {
                daytime = solarConditions.isDaytime();
            }
            // Daytime gives DarkerGray progress text. Night gives white.
            if (daytime != null) {
                if (daytime.booleanValue()) {
                    textColor = ContextCompat.getColor(progressFragment.requireContext(), R.color.DarkerGray);
                } else {
                    textColor = ContextCompat.getColor(progressFragment.requireContext(), R.color.white);
                }
                ProgressBaseBinding progressBaseBinding = progressFragment.binding;
                Intrinsics.checkNotNull(progressBaseBinding);
                progressBaseBinding.progressText.setTextColor(textColor);
            }
        } else if (kind == 3) {
            SolarConditionsCardFragment solarConditionsCardFragment = (SolarConditionsCardFragment) this.target;
            SolarConditions solarConditions2 = (SolarConditions) value;
            Intrinsics.checkNotNullParameter(solarConditionsCardFragment, "this$0");
            if (solarConditions2 != null) {
                daytime = solarConditions2.isDaytime();
            }
            if (daytime != null) {
                // Daytime colours every listed text DarkerGray. At night, windowCloseText turns
                // white while the nine texts below turn LighterGray.
                if (daytime.booleanValue()) {
                    int darkColor = ContextCompat.getColor(solarConditionsCardFragment.requireContext(), R.color.DarkerGray);
                    SunWindowBaseBinding sunWindowBaseBinding = solarConditionsCardFragment.binding;
                    Intrinsics.checkNotNull(sunWindowBaseBinding);
                    sunWindowBaseBinding.windowCloseText.setTextColor(darkColor);
                    textColor = darkColor;
                } else {
                    SunWindowBaseBinding sunWindowBaseBinding2 = solarConditionsCardFragment.binding;
                    Intrinsics.checkNotNull(sunWindowBaseBinding2);
                    sunWindowBaseBinding2.windowCloseText.setTextColor(ContextCompat.getColor(solarConditionsCardFragment.requireContext(), R.color.white));
                    textColor = ContextCompat.getColor(solarConditionsCardFragment.requireContext(), R.color.LighterGray);
                }
                // The loop reads binding directly, without the null check used above. It recolours
                // nine text views with the colour chosen in the branch.
                Iterator it = Arrays.asList(solarConditionsCardFragment.binding.solarNoonTimeText, solarConditionsCardFragment.binding.windowOpenText, solarConditionsCardFragment.binding.sunsetText, solarConditionsCardFragment.binding.solarNoonText, solarConditionsCardFragment.binding.sunriseText, solarConditionsCardFragment.binding.solarNoonAngleText, solarConditionsCardFragment.binding.durationText, solarConditionsCardFragment.binding.windowAngleText, solarConditionsCardFragment.binding.titleText).iterator();
                while (it.hasNext()) {
                    ((TextView) it.next()).setTextColor(textColor);
                }
            }
        } else if (kind == 4) {
            UpcomingCelestialEvent upcomingCelestialEvent = (UpcomingCelestialEvent) this.target;
            SolarEvent solarEvent = (SolarEvent) value;
            Intrinsics.checkNotNullParameter(upcomingCelestialEvent, "this$0");
            // A null event leaves the subtitle, value and title texts as they were.
            if (solarEvent != null) {
                ValuesBaseBinding valuesBaseBinding = upcomingCelestialEvent.binding;
                Intrinsics.checkNotNull(valuesBaseBinding);
                TextView textView = valuesBaseBinding.subtitleText;
                Context context = upcomingCelestialEvent.requireContext();
                String name = SpanHelper.eventName(solarEvent, context);
                int numberOfDays = DateUtils.daysBetween(solarEvent.date, ClockKt.currentDate());
                String title;
                String highlighted;
                // Three cases. An event dated after today uses the upcoming title with a day
                // count. An event on the same day uses the today title. Any other date uses the
                // past-event title with the same count.
                if (solarEvent.date.compareTo(ClockKt.currentDate()) > 0) {
                    title = context.getString(R.string.upcomingEventTitle, name, Integer.valueOf(numberOfDays));
                    Intrinsics.checkNotNullExpressionValue(title, "context.getString(R.stri…itle, name, numberOfDays)");
                    highlighted = String.valueOf(numberOfDays);
                } else if (DateUtils.isSameDay(solarEvent.date, ClockKt.currentDate())) {
                    title = context.getString(R.string.upcomingEventTodayTitle, name);
                    Intrinsics.checkNotNullExpressionValue(title, "context.getString(R.stri…ingEventTodayTitle, name)");
                    highlighted = context.getString(R.string.today);
                    Intrinsics.checkNotNullExpressionValue(highlighted, "context.getString(R.string.today)");
                } else {
                    title = context.getString(R.string.lastEventTitle, name, Integer.valueOf(numberOfDays));
                    Intrinsics.checkNotNullExpressionValue(title, "context.getString(R.stri…itle, name, numberOfDays)");
                    highlighted = String.valueOf(numberOfDays);
                }
                // Two parts of the title are styled: the event name and the highlighted part. The
                // highlighted part is either the day count as text or the localized word for
                // today, matching what the title shows.
                SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title);
                SpanHelper.styleSubstring(spannableStringBuilder, name);
                SpanHelper.styleSubstring(spannableStringBuilder, highlighted);
                textView.setText(spannableStringBuilder);
                ValuesBaseBinding valuesBaseBinding2 = upcomingCelestialEvent.binding;
                Intrinsics.checkNotNull(valuesBaseBinding2);
                TextView textView2 = valuesBaseBinding2.valueText;
                Context context2 = upcomingCelestialEvent.requireContext();
                String angleText = "";
                SpannableStringBuilder description;
                // The description is picked by the first matching test. DerivedTimeEvent comes
                // first, then DerivedNoonEvent, then trending events, then non-trending elevation
                // or angle events. Anything else gets an empty description.
                if (solarEvent instanceof SolarEvent.DerivedEvent.DerivedTimeEvent) {
                    String string = context2.getString(R.string.northwardEquinoxDescription);
                    Intrinsics.checkNotNullExpressionValue(string, "context.getString(R.stri…thwardEquinoxDescription)");
                    String string2 = context2.getString(R.string.northern);
                    Intrinsics.checkNotNullExpressionValue(string2, "context.getString(R.string.northern)");
                    description = new SpannableStringBuilder(string);
                    SpanHelper.styleSubstring(description, string2);
                } else if (solarEvent instanceof SolarEvent.DerivedEvent.DerivedNoonEvent) {
                    String string3 = context2.getString(R.string.southwardEquinoxDescription);
                    Intrinsics.checkNotNullExpressionValue(string3, "context.getString(R.stri…thwardEquinoxDescription)");
                    String string4 = context2.getString(R.string.southern);
                    Intrinsics.checkNotNullExpressionValue(string4, "context.getString(R.string.southern)");
                    description = new SpannableStringBuilder(string3);
                    SpanHelper.styleSubstring(description, string4);
                } else if (AnnualEventsKt.isTrending(solarEvent)) {
                    String string5 = context2.getString(R.string.summerSolsticeDescription);
                    Intrinsics.checkNotNullExpressionValue(string5, "context.getString(R.stri…ummerSolsticeDescription)");
                    String string6 = context2.getString(R.string.longest);
                    Intrinsics.checkNotNullExpressionValue(string6, "context.getString(R.string.longest)");
                    description = new SpannableStringBuilder(string5);
                    SpanHelper.styleSubstring(description, string6);
                } else {
                    if ((solarEvent instanceof SolarEvent.DerivedEvent.DerivedElevationEvent ? true : solarEvent instanceof SolarEvent.DerivedEvent.DerivedAngleEvent) && !AnnualEventsKt.isTrending(solarEvent)) {
                        String string7 = context2.getString(R.string.winterSolsticeDescription);
                        Intrinsics.checkNotNullExpressionValue(string7, "context.getString(R.stri…interSolsticeDescription)");
                        String string8 = context2.getString(R.string.shortest);
                        Intrinsics.checkNotNullExpressionValue(string8, "context.getString(R.string.shortest)");
                        description = new SpannableStringBuilder(string7);
                        SpanHelper.styleSubstring(description, string8);
                    } else {
                        description = new SpannableStringBuilder("");
                    }
                }
                textView2.setText(description);
                ValuesBaseBinding valuesBaseBinding3 = upcomingCelestialEvent.binding;
                Intrinsics.checkNotNull(valuesBaseBinding3);
                TextView textView3 = valuesBaseBinding3.titleText;
                // Only the angle and elevation event types show a number. It is rounded to the
                // nearest integer and given the suffix, so 66.56 becomes "67". Other events set
                // the title to the empty angleText.
                if (solarEvent instanceof SolarEvent.DerivedEvent.DerivedAngleEvent) {
                    angleText = MathKt.roundToInt(((SolarEvent.DerivedEvent.DerivedAngleEvent) solarEvent).angle) + "º";
                } else if (solarEvent instanceof SolarEvent.DerivedEvent.DerivedElevationEvent) {
                    angleText = MathKt.roundToInt(((SolarEvent.DerivedEvent.DerivedElevationEvent) solarEvent).elevation) + "º";
                } else if (solarEvent instanceof SolarEvent.ElevationEvent) {
                    angleText = MathKt.roundToInt(((SolarEvent.ElevationEvent) solarEvent).elevation) + "º";
                }
                textView3.setText(angleText);
            }
        } else if (kind == 5) {
            BloodTestResultFragment bloodTestResultFragment = (BloodTestResultFragment) this.target;
            LoadStatus loadStatus = (LoadStatus) value;
            // The save runs only while the fragment is visible and the status is the LoadStatus
            // constant with ordinal 1. A null status does nothing.
            if (bloodTestResultFragment.isVisible() && loadStatus != null && loadStatus.ordinal() == 1) {
                bloodTestResultFragment.saveResult();
            }
        } else if (kind == 7) {
            EstimationResultFragment estimationResultFragment = (EstimationResultFragment) this.target;
            SkinCategory skinCategory = (SkinCategory) value;
            Objects.requireNonNull(estimationResultFragment);
            // A null category changes nothing. Otherwise age goes into estimatedValue and the
            // label text comes from the d_levels array. An index from ComponentMapper.ordinal
            // outside that array throws.
            if (skinCategory != null) {
                estimationResultFragment.estimatedValue = skinCategory.age;
                String[] stringArray = estimationResultFragment.getResources().getStringArray(R.array.d_levels);
                estimationResultFragment.estimateLabel.setText(stringArray[ComponentMapper.ordinal(skinCategory.category)]);
            }
        } else {
            // Kind 8 runs saveDoses under the same visibility and ordinal 1 test that kind 5 uses
            // for saveResult.
            FoodSupplementsFragment foodSupplementsFragment = (FoodSupplementsFragment) this.target;
            LoadStatus loadStatus2 = (LoadStatus) value;
            if (foodSupplementsFragment.isVisible() && loadStatus2 != null && loadStatus2.ordinal() == 1) {
                foodSupplementsFragment.saveDoses();
            }
        }
    }

    /**
     * The caller picks a handler through overload resolution. Each constructor sets the kind that
     * matches its target's type.
     */
    public DispatchingObserver(SolarConditionsBroadcastService target) {
        kind = 1;
        this.target = target;
    }

    public DispatchingObserver(SolarConditionsCardFragment target) {
        kind = 3;
        this.target = target;
    }

    public DispatchingObserver(UpcomingCelestialEvent target) {
        kind = 4;
        this.target = target;
    }

    /**
     * Kind 6 is handled only in onSuccess; onChanged has no branch for it.
     */
    public DispatchingObserver(DLevelEstimationActivity target) {
        kind = 6;
        this.target = target;
    }

    /**
     * WizardActivity.onCreate uses this constructor to observe stepCompleted, so kind 0 drives the
     * next button.
     */
    public DispatchingObserver(WizardActivity<?> target) {
        kind = 0;
        this.target = target;
    }

    public DispatchingObserver(ProgressFragment target) {
        kind = 2;
        this.target = target;
    }

    public DispatchingObserver(BloodTestResultFragment target) {
        kind = 5;
        this.target = target;
    }

    public DispatchingObserver(EstimationResultFragment target) {
        kind = 7;
        this.target = target;
    }

    public DispatchingObserver(FoodSupplementsFragment target) {
        kind = 8;
        this.target = target;
    }
}
