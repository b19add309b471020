/*
 * Shows a yearly summary of solar events for one location. The summary covers the year, place
 * name, coordinates, day of year, start and end dates with a day count, two derived event dates,
 * start and end event dates, the peak elevation angle and its date, and a line about the next and
 * last events. The layout is inflated through data binding in onCreateView and released in
 * onDestroyView. updateViews runs on every resume and writes each field through that binding.
 * AnnualEvents is built lazily from location on the first update, then reused, and it is written
 * to the saved instance state.
 */
package com.privelor.dminder.solar;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.binding.DaylightSummaryBaseBinding;

import com.privelor.dminder.R;

import app.dates.DatesKt;

import kotlin.math.MathKt;

import text.SpanHelper;

import app.solar.AnnualEvents;
import app.solar.Coordinates;
import app.solar.GeneralGeoLocation;
import app.solar.SolarEvent;
import app.solar.SolarEventLocation;

import geo.util.ClockKt;

import kotlin.jvm.internal.Intrinsics;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Locale;
import java.util.NoSuchElementException;

public final class AnnualEventsSummary extends Fragment {

    /**
     * Non-null only between onCreateView and onDestroyView. Each access in updateViews goes
     * through Intrinsics.checkNotNull, which throws NullPointerException outside that window.
     */
    public DaylightSummaryBaseBinding binding;
    /**
     * Built on the first updateViews that finds it null with a location set; later calls reuse it
     * even if location changes.
     */
    public AnnualEvents annualEvents;
    /**
     * Must be set before the fragment resumes for anything to be shown. It must also stay non-null
     * once annualEvents exists, because updateViews reads its name and coordinates.
     */
    public GeneralGeoLocation location;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_annual_events_summary, container, false);
        View root = binding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    /**
     * Formats the currentCelestialEvents string with four arguments in this order: next event
     * name, days until it, days since the last event, last event name. A missing next or last
     * event becomes an empty name, while both day counts come straight from the range at today's
     * date. It expects annualEvents to be set, as it is when updateViews calls it.
     */
    public final SpannableStringBuilder buildCurrentEventsText() {
        SolarEventLocation rangeToday = annualEvents.getRangeAt(ClockKt.currentDate());
        Object[] formatArgs = new Object[4];
        SolarEvent nextEvent = rangeToday.next;
        formatArgs[0] = nextEvent == null ? "" : SpanHelper.eventName(nextEvent, requireContext());
        formatArgs[1] = rangeToday.daysUntilNext();
        formatArgs[2] = rangeToday.daysSinceLast();
        SolarEvent lastEvent = rangeToday.last;
        formatArgs[3] = lastEvent == null ? "" : SpanHelper.eventName(lastEvent, requireContext());
        String updateText = getString(R.string.currentCelestialEvents, formatArgs);
        Intrinsics.checkNotNullExpressionValue(updateText, "getString(R.string.curre\u2026(requireContext()) ?: \"\")");
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(updateText);
        String[] coloredText = new String[]{};
        for (String target : Arrays.asList(coloredText)) {
            int start = updateText.indexOf(target, 0);
            int end = target.length() + start;
            spannableBuilder.setSpan(new ForegroundColorSpan(-65536), start, end, 34);
        }
        return spannableBuilder;
    }

    public final void updateViews() {
        // Without cached events and without a location there is nothing to compute, so the views
        // keep their layout defaults.
        if (this.annualEvents == null) {
            GeneralGeoLocation initialLocation = this.location;
            if (initialLocation == null) {
                return;
            }
            Coordinates.CoordinatesBuilder builder = new Coordinates.CoordinatesBuilder();
            builder.latitude = initialLocation.latitude;
            builder.longitude = initialLocation.longitude;
            Coordinates coordinates = new Coordinates(builder);
            // The events are computed for the date of the first update that builds them.
            this.annualEvents = new AnnualEvents(coordinates, ClockKt.currentDate());
        }
        AnnualEvents annualEvents = this.annualEvents;
        if (annualEvents == null) {
            return;
        }
        Coordinates coordinates = annualEvents.getCoordinates();
        // Southern latitudes get alternative wording for the first and last day labels; latitude 0
        // keeps the default labels.
        if (coordinates.latitude < 0.0d) {
            DaylightSummaryBaseBinding fragmentAnnualEventsSummaryBinding = this.binding;
            Intrinsics.checkNotNull(fragmentAnnualEventsSummaryBinding);
            fragmentAnnualEventsSummaryBinding.firstDayOfDLabel.setText(getString(R.string.firstDayOfDAfterWinter));
            DaylightSummaryBaseBinding fragmentAnnualEventsSummaryBinding2 = this.binding;
            Intrinsics.checkNotNull(fragmentAnnualEventsSummaryBinding2);
            fragmentAnnualEventsSummaryBinding2.lastDayOfDLabel.setText(getString(R.string.lastDayOfDBeforeWinter));
        }
        DaylightSummaryBaseBinding fragmentAnnualEventsSummaryBinding3 = this.binding;
        Intrinsics.checkNotNull(fragmentAnnualEventsSummaryBinding3);
        fragmentAnnualEventsSummaryBinding3.annualSummaryYear.setText(String.valueOf(DatesKt.calendarYear(annualEvents.getDate())));
        DaylightSummaryBaseBinding fragmentAnnualEventsSummaryBinding4 = this.binding;
        Intrinsics.checkNotNull(fragmentAnnualEventsSummaryBinding4);
        TextView textView = fragmentAnnualEventsSummaryBinding4.currentLocation;
        GeneralGeoLocation generalGeoLocation = this.location;
        Intrinsics.checkNotNull(generalGeoLocation);
        String displayName = generalGeoLocation.getDisplayName();
        textView.setText(displayName);
        DaylightSummaryBaseBinding fragmentAnnualEventsSummaryBinding5 = this.binding;
        Intrinsics.checkNotNull(fragmentAnnualEventsSummaryBinding5);
        TextView textView2 = fragmentAnnualEventsSummaryBinding5.coordinatesLabel;
        // Locale.ENGLISH fixes the decimal point, and at least one fraction digit is kept. So
        // latitude -33.85 prints as 33.85 and longitude 151 prints as 151.0, with the sign dropped
        // by Math.abs.
        NumberFormat decimalFormat = NumberFormat.getInstance(Locale.ENGLISH);
        decimalFormat.setMinimumFractionDigits(1);
        StringBuilder sb = new StringBuilder();
        GeneralGeoLocation generalGeoLocation2 = this.location;
        Intrinsics.checkNotNull(generalGeoLocation2);
        sb.append(decimalFormat.format(Math.abs(generalGeoLocation2.latitude)));
        sb.append("");
        GeneralGeoLocation generalGeoLocation3 = this.location;
        Intrinsics.checkNotNull(generalGeoLocation3);
        sb.append(generalGeoLocation3.latitude > 0.0d ? "" : "");
        GeneralGeoLocation generalGeoLocation4 = this.location;
        Intrinsics.checkNotNull(generalGeoLocation4);
        String formattedLongitude = decimalFormat.format(Math.abs(generalGeoLocation4.longitude));
        sb.append((Object) formattedLongitude);
        String separator = "";
        sb.append(separator);
        GeneralGeoLocation generalGeoLocation5 = this.location;
        Intrinsics.checkNotNull(generalGeoLocation5);
        sb.append(generalGeoLocation5.longitude > 0.0d ? "" : "");
        String coordinatesLabel = sb.toString();
        textView2.setText(coordinatesLabel);
        DaylightSummaryBaseBinding fragmentAnnualEventsSummaryBinding6 = this.binding;
        Intrinsics.checkNotNull(fragmentAnnualEventsSummaryBinding6);
        TextView textView3 = fragmentAnnualEventsSummaryBinding6.dayOfTheYear;
        String valueOf = String.valueOf(annualEvents.getDayOfYear());
        textView3.setText(valueOf);
        // The MEDIUM date style follows the device's default locale, unlike the coordinates, which
        // are fixed to English.
        DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
        Intrinsics.checkNotNullExpressionValue(dateFormatter, "getDateInstance(DateFormat.MEDIUM)");
        // A day count below 365 shows the start date, end date and count. A count of 365 or more
        // hides those three values and their three labels instead.
        if (annualEvents.getDayCount() < 365) {
            DaylightSummaryBaseBinding fragmentAnnualEventsSummaryBinding7 = this.binding;
            Intrinsics.checkNotNull(fragmentAnnualEventsSummaryBinding7);
            fragmentAnnualEventsSummaryBinding7.firstDayOfDForYear.setText(dateFormatter.format(annualEvents.getStartDate()));
            DaylightSummaryBaseBinding fragmentAnnualEventsSummaryBinding8 = this.binding;
            Intrinsics.checkNotNull(fragmentAnnualEventsSummaryBinding8);
            fragmentAnnualEventsSummaryBinding8.lastDayOfDForYear.setText(dateFormatter.format(annualEvents.getEndDate()));
            DaylightSummaryBaseBinding fragmentAnnualEventsSummaryBinding9 = this.binding;
            Intrinsics.checkNotNull(fragmentAnnualEventsSummaryBinding9);
            fragmentAnnualEventsSummaryBinding9.totalDaysOfDForYear.setText(String.valueOf(annualEvents.getDayCount()));
        } else {
            DaylightSummaryBaseBinding fragmentAnnualEventsSummaryBinding10 = this.binding;
            Intrinsics.checkNotNull(fragmentAnnualEventsSummaryBinding10);
            fragmentAnnualEventsSummaryBinding10.firstDayOfDForYear.setVisibility(View.GONE);
            DaylightSummaryBaseBinding fragmentAnnualEventsSummaryBinding11 = this.binding;
            Intrinsics.checkNotNull(fragmentAnnualEventsSummaryBinding11);
            fragmentAnnualEventsSummaryBinding11.lastDayOfDForYear.setVisibility(View.GONE);
            DaylightSummaryBaseBinding fragmentAnnualEventsSummaryBinding12 = this.binding;
            Intrinsics.checkNotNull(fragmentAnnualEventsSummaryBinding12);
            fragmentAnnualEventsSummaryBinding12.firstDayOfDLabel.setVisibility(View.GONE);
            DaylightSummaryBaseBinding fragmentAnnualEventsSummaryBinding13 = this.binding;
            Intrinsics.checkNotNull(fragmentAnnualEventsSummaryBinding13);
            fragmentAnnualEventsSummaryBinding13.lastDayOfDLabel.setVisibility(View.GONE);
            DaylightSummaryBaseBinding fragmentAnnualEventsSummaryBinding14 = this.binding;
            Intrinsics.checkNotNull(fragmentAnnualEventsSummaryBinding14);
            fragmentAnnualEventsSummaryBinding14.totalDaysOfDLabel.setVisibility(View.GONE);
            DaylightSummaryBaseBinding fragmentAnnualEventsSummaryBinding15 = this.binding;
            Intrinsics.checkNotNull(fragmentAnnualEventsSummaryBinding15);
            fragmentAnnualEventsSummaryBinding15.totalDaysOfDForYear.setVisibility(View.GONE);
        }

        DaylightSummaryBaseBinding fragmentAnnualEventsSummaryBinding16 = this.binding;
        Intrinsics.checkNotNull(fragmentAnnualEventsSummaryBinding16);
        TextView firstSunriseAfterSummerSolstice = fragmentAnnualEventsSummaryBinding16.northwardEquinox;
        // first time event of the current year, then the first noon event of the current year
        for (SolarEvent timeEvent : annualEvents.getEvents()) {
            if (timeEvent instanceof SolarEvent.DerivedEvent.DerivedTimeEvent
                    && DatesKt.calendarYear(timeEvent.date) == DatesKt.calendarYear(annualEvents.getDate())) {
                firstSunriseAfterSummerSolstice.setText(dateFormatter.format(timeEvent.date));
                DaylightSummaryBaseBinding fragmentAnnualEventsSummaryBinding17 = this.binding;
                Intrinsics.checkNotNull(fragmentAnnualEventsSummaryBinding17);
                TextView lastSunsetAfterSummerSolstice = fragmentAnnualEventsSummaryBinding17.southwardEquinox;
                // Every later field is written only inside this inner match, so all of them depend
                // on both a time event and a noon event existing in the summary year.
                for (SolarEvent noonEvent : annualEvents.getEvents()) {
                    if (noonEvent instanceof SolarEvent.DerivedEvent.DerivedNoonEvent
                            && DatesKt.calendarYear(noonEvent.date) == DatesKt.calendarYear(annualEvents.getDate())) {
                        lastSunsetAfterSummerSolstice.setText(dateFormatter.format(noonEvent.date));
                        DaylightSummaryBaseBinding fragmentAnnualEventsSummaryBinding18 = this.binding;
                        Intrinsics.checkNotNull(fragmentAnnualEventsSummaryBinding18);
                        TextView firstDateText = fragmentAnnualEventsSummaryBinding18.northernSolstice;
                        firstDateText.setText(dateFormatter.format(annualEvents.findStartEvent().date));
                        DaylightSummaryBaseBinding fragmentAnnualEventsSummaryBinding19 = this.binding;
                        Intrinsics.checkNotNull(fragmentAnnualEventsSummaryBinding19);
                        TextView lastDayOfVitDSynthesisText = fragmentAnnualEventsSummaryBinding19.southernSolstice;
                        lastDayOfVitDSynthesisText.setText(dateFormatter.format(annualEvents.findEndEvent().date));
                        DaylightSummaryBaseBinding fragmentAnnualEventsSummaryBinding20 = this.binding;
                        Intrinsics.checkNotNull(fragmentAnnualEventsSummaryBinding20);
                        TextView angleText = fragmentAnnualEventsSummaryBinding20.maxElevationAngleForTheYear;
                        // Latitudes above 0 take the start event's elevation, and all others,
                        // including 0, take the end event's angle. roundToInt rounds to the
                        // nearest whole number and a degree sign is appended, so 79.6 becomes
                        // "80º".
                        String newDegreePattern = new StringBuilder().append(MathKt.roundToInt(annualEvents.getCoordinates().latitude > 0.0d ? annualEvents.findStartEvent().elevation : annualEvents.findEndEvent().angle)).append('\u00ba').toString();
                        angleText.setText(newDegreePattern);
                        DaylightSummaryBaseBinding fragmentAnnualEventsSummaryBinding21 = this.binding;
                        Intrinsics.checkNotNull(fragmentAnnualEventsSummaryBinding21);
                        TextView daysFromText = fragmentAnnualEventsSummaryBinding21.dateOfMaxElevationAngleForTheYear;
                        // The date follows the same hemisphere choice as the angle above.
                        String format = dateFormatter.format((annualEvents.getCoordinates().latitude > 0.0d ? annualEvents.findStartEvent() : annualEvents.findEndEvent()).date);
                        daysFromText.setText(format);
                        DaylightSummaryBaseBinding fragmentAnnualEventsSummaryBinding22 = this.binding;
                        Intrinsics.checkNotNull(fragmentAnnualEventsSummaryBinding22);
                        fragmentAnnualEventsSummaryBinding22.nextEventInformation.setText(buildCurrentEventsText());
                        buildCurrentEventsText();
                        // Returning here skips the throws below, which are reached only when no
                        // matching event exists.
                        return;
                    }
                }
                // Reached when the summary year has a time event but no noon event. The fields
                // written so far stay set, and the exception propagates out of onResume.
                throw new NoSuchElementException("Collection contains no element matching the predicate.");
            }
        }
        // Reached when no time event falls in the summary year, after the year, location,
        // coordinates, day and date fields have already been written.
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // AnnualEvents is written as a Serializable under the AnnualSolarSummary key, and a null
        // value is stored as null.
        Intrinsics.checkNotNullParameter(outState, "outState");
        outState.putSerializable("AnnualSolarSummary", annualEvents);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the next-event line follows the current date while the cached
        // annualEvents stays fixed.
        updateViews();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the binding releases the view hierarchy while the fragment instance lives on;
        // updateViews must not run until onCreateView sets it again.
        this.binding = null;
    }
}
