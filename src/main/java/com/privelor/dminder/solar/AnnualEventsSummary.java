package com.privelor.dminder.solar;

import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import binding.FragmentAnnualEventsSummaryBinding;

import com.privelor.dminder.R;

import extensions.ArrayUtilsKt;

import ga.g_2;

import numbers.NumberUtils;

import parsing.ParseUtils;

import app.solar.AnnualEvents;
import app.solar.Coordinates;
import app.solar.GeneralGeoLocation;
import app.solar.SolarEvent;
import app.solar.SolarEventLocation;

import geo.util.ClockKt;

import ads.vf;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.NoSuchElementException;

public final class AnnualEventsSummary extends Fragment {

    public FragmentAnnualEventsSummaryBinding binding;
    public AnnualEvents annualEvents;
    public GeneralGeoLocation location;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vf.e(inflater, "inflater");
        this.binding = (FragmentAnnualEventsSummaryBinding) ViewDataBinding.inflateInternal(inflater, R.layout.fragment_annual_events_summary, container, false, null);
        View root = binding.c;
        vf.d(root, "binding.root");
        return root;
    }

    public final SpannableStringBuilder buildCurrentEventsText() {
        SolarEventLocation rangeToday = annualEvents.getRangeAt(ClockKt.now());
        Object[] formatArgs = new Object[4];
        SolarEvent nextEvent = rangeToday.next;
        formatArgs[0] = nextEvent == null ? "" : ArrayUtilsKt.toDisplayString(nextEvent, s0());
        formatArgs[1] = rangeToday.daysUntilNext();
        formatArgs[2] = rangeToday.daysSinceLast();
        SolarEvent lastEvent = rangeToday.last;
        formatArgs[3] = lastEvent == null ? "" : ArrayUtilsKt.toDisplayString(lastEvent, s0());
        String updateText = getString(R.string.currentCelestialEvents, formatArgs);
        vf.d(updateText, "getString(R.string.curre\u2026(requireContext()) ?: \"\")");
        SpannableStringBuilder spannableBuilder = new SpannableStringBuilder(updateText);
        String[] coloredText = new String[]{};
        for (String target : ArrayUtilsKt.toList(coloredText)) {
            int start = g_2.l(updateText, target, 0, false, 6);
            int end = target.length() + start;
            spannableBuilder.setSpan(new ForegroundColorSpan(-65536), start, end, 34);
        }
        return spannableBuilder;
    }

    public final void updateViews() {
        if (this.annualEvents == null) {
            GeneralGeoLocation initialLocation = this.location;
            if (initialLocation == null) {
                return;
            }
            Coordinates.CoordinatesBuilder builder = new Coordinates.CoordinatesBuilder();
            builder.latitude = initialLocation.latitude;
            builder.longitude = initialLocation.longitude;
            Coordinates coordinates = new Coordinates(builder);
            this.annualEvents = new AnnualEvents(coordinates, ClockKt.now());
        }
        AnnualEvents annualEvents = this.annualEvents;
        if (annualEvents == null) {
            return;
        }
        Coordinates coordinates = annualEvents.coordinates;
        if (coordinates.latitude < 0.0d) {
            FragmentAnnualEventsSummaryBinding fragmentAnnualEventsSummaryBinding = this.binding;
            vf.c(fragmentAnnualEventsSummaryBinding);
            fragmentAnnualEventsSummaryBinding.firstDayLabel.setText(H(R.string.firstDayOfDAfterWinter));
            FragmentAnnualEventsSummaryBinding fragmentAnnualEventsSummaryBinding2 = this.binding;
            vf.c(fragmentAnnualEventsSummaryBinding2);
            fragmentAnnualEventsSummaryBinding2.lastDayLabel.setText(H(R.string.lastDayOfDBeforeWinter));
        }
        FragmentAnnualEventsSummaryBinding fragmentAnnualEventsSummaryBinding3 = this.binding;
        vf.c(fragmentAnnualEventsSummaryBinding3);
        fragmentAnnualEventsSummaryBinding3.yearText.setText(String.valueOf(ParseUtils.getYear(annualEvents.date)));
        FragmentAnnualEventsSummaryBinding fragmentAnnualEventsSummaryBinding4 = this.binding;
        vf.c(fragmentAnnualEventsSummaryBinding4);
        TextView textView = fragmentAnnualEventsSummaryBinding4.locationNameText;
        GeneralGeoLocation generalGeoLocation = this.location;
        vf.c(generalGeoLocation);
        String displayName = generalGeoLocation.getDisplayName();
        textView.setText(displayName);
        FragmentAnnualEventsSummaryBinding fragmentAnnualEventsSummaryBinding5 = this.binding;
        vf.c(fragmentAnnualEventsSummaryBinding5);
        TextView textView2 = fragmentAnnualEventsSummaryBinding5.coordinatesText;
        NumberFormat decimalFormat = NumberFormat.getInstance(Locale.ENGLISH);
        decimalFormat.setMinimumFractionDigits(1);
        StringBuilder sb = new StringBuilder();
        GeneralGeoLocation generalGeoLocation2 = this.location;
        vf.c(generalGeoLocation2);
        sb.append(decimalFormat.format(Math.abs(generalGeoLocation2.latitude)));
        sb.append("");
        GeneralGeoLocation generalGeoLocation3 = this.location;
        vf.c(generalGeoLocation3);
        sb.append(generalGeoLocation3.latitude > 0.0d ? "" : "");
        GeneralGeoLocation generalGeoLocation4 = this.location;
        vf.c(generalGeoLocation4);
        String formattedLongitude = decimalFormat.format(Math.abs(generalGeoLocation4.longitude));
        sb.append((Object) formattedLongitude);
        String separator = "";
        sb.append(separator);
        GeneralGeoLocation generalGeoLocation5 = this.location;
        vf.c(generalGeoLocation5);
        sb.append(generalGeoLocation5.longitude > 0.0d ? "" : "");
        String coordinatesLabel = sb.toString();
        textView2.setText(coordinatesLabel);
        FragmentAnnualEventsSummaryBinding fragmentAnnualEventsSummaryBinding6 = this.binding;
        vf.c(fragmentAnnualEventsSummaryBinding6);
        TextView textView3 = fragmentAnnualEventsSummaryBinding6.dayOfYearText;
        String valueOf = String.valueOf(annualEvents.dayOfYear);
        textView3.setText(valueOf);
        DateFormat dateFormatter = DateFormat.getDateInstance(DateFormat.MEDIUM);
        vf.d(dateFormatter, "getDateInstance(DateFormat.MEDIUM)");
        if (annualEvents.getDayCount() < 365) {
            FragmentAnnualEventsSummaryBinding fragmentAnnualEventsSummaryBinding7 = this.binding;
            vf.c(fragmentAnnualEventsSummaryBinding7);
            fragmentAnnualEventsSummaryBinding7.startDateText.setText(dateFormatter.format(annualEvents.getStartDate()));
            FragmentAnnualEventsSummaryBinding fragmentAnnualEventsSummaryBinding8 = this.binding;
            vf.c(fragmentAnnualEventsSummaryBinding8);
            fragmentAnnualEventsSummaryBinding8.endDateText.setText(dateFormatter.format(annualEvents.getEndDate()));
            FragmentAnnualEventsSummaryBinding fragmentAnnualEventsSummaryBinding9 = this.binding;
            vf.c(fragmentAnnualEventsSummaryBinding9);
            fragmentAnnualEventsSummaryBinding9.dayCountText.setText(String.valueOf(annualEvents.getDayCount()));
        } else {
            FragmentAnnualEventsSummaryBinding fragmentAnnualEventsSummaryBinding10 = this.binding;
            vf.c(fragmentAnnualEventsSummaryBinding10);
            fragmentAnnualEventsSummaryBinding10.startDateText.setVisibility(8);
            FragmentAnnualEventsSummaryBinding fragmentAnnualEventsSummaryBinding11 = this.binding;
            vf.c(fragmentAnnualEventsSummaryBinding11);
            fragmentAnnualEventsSummaryBinding11.endDateText.setVisibility(8);
            FragmentAnnualEventsSummaryBinding fragmentAnnualEventsSummaryBinding12 = this.binding;
            vf.c(fragmentAnnualEventsSummaryBinding12);
            fragmentAnnualEventsSummaryBinding12.firstDayLabel.setVisibility(8);
            FragmentAnnualEventsSummaryBinding fragmentAnnualEventsSummaryBinding13 = this.binding;
            vf.c(fragmentAnnualEventsSummaryBinding13);
            fragmentAnnualEventsSummaryBinding13.lastDayLabel.setVisibility(8);
            FragmentAnnualEventsSummaryBinding fragmentAnnualEventsSummaryBinding14 = this.binding;
            vf.c(fragmentAnnualEventsSummaryBinding14);
            fragmentAnnualEventsSummaryBinding14.dayCountLabel.setVisibility(8);
            FragmentAnnualEventsSummaryBinding fragmentAnnualEventsSummaryBinding15 = this.binding;
            vf.c(fragmentAnnualEventsSummaryBinding15);
            fragmentAnnualEventsSummaryBinding15.dayCountText.setVisibility(8);
        }

        FragmentAnnualEventsSummaryBinding fragmentAnnualEventsSummaryBinding16 = this.binding;
        vf.c(fragmentAnnualEventsSummaryBinding16);
        TextView firstSunriseAfterSummerSolstice = fragmentAnnualEventsSummaryBinding16.timeEventDateText;
        // first time event of the current year, then the first noon event of the current year
        for (SolarEvent timeEvent : annualEvents.events) {
            if (timeEvent instanceof SolarEvent.DerivedEvent.DerivedTimeEvent
                    && ParseUtils.getYear(timeEvent.dateTime) == ParseUtils.getYear(annualEvents.date)) {
                firstSunriseAfterSummerSolstice.setText(dateFormatter.format(timeEvent.dateTime));
                FragmentAnnualEventsSummaryBinding fragmentAnnualEventsSummaryBinding17 = this.binding;
                vf.c(fragmentAnnualEventsSummaryBinding17);
                TextView lastSunsetAfterSummerSolstice = fragmentAnnualEventsSummaryBinding17.noonEventDateText;
                for (SolarEvent noonEvent : annualEvents.events) {
                    if (noonEvent instanceof SolarEvent.DerivedEvent.DerivedNoonEvent
                            && ParseUtils.getYear(noonEvent.dateTime) == ParseUtils.getYear(annualEvents.date)) {
                        lastSunsetAfterSummerSolstice.setText(dateFormatter.format(noonEvent.dateTime));
                        FragmentAnnualEventsSummaryBinding fragmentAnnualEventsSummaryBinding18 = this.binding;
                        vf.c(fragmentAnnualEventsSummaryBinding18);
                        TextView firstDateText = fragmentAnnualEventsSummaryBinding18.startEventDateText;
                        firstDateText.setText(dateFormatter.format(annualEvents.findStartEvent().dateTime));
                        FragmentAnnualEventsSummaryBinding fragmentAnnualEventsSummaryBinding19 = this.binding;
                        vf.c(fragmentAnnualEventsSummaryBinding19);
                        TextView lastDayOfVitDSynthesisText = fragmentAnnualEventsSummaryBinding19.endEventDateText;
                        lastDayOfVitDSynthesisText.setText(dateFormatter.format(annualEvents.findEndEvent().dateTime));
                        FragmentAnnualEventsSummaryBinding fragmentAnnualEventsSummaryBinding20 = this.binding;
                        vf.c(fragmentAnnualEventsSummaryBinding20);
                        TextView angleText = fragmentAnnualEventsSummaryBinding20.angleText;
                        String newDegreePattern = new StringBuilder().append(NumberUtils.round(annualEvents.coordinates.latitude > 0.0d ? annualEvents.findStartEvent().angle : annualEvents.findEndEvent().angle)).append('\u00ba').toString();
                        angleText.setText(newDegreePattern);
                        FragmentAnnualEventsSummaryBinding fragmentAnnualEventsSummaryBinding21 = this.binding;
                        vf.c(fragmentAnnualEventsSummaryBinding21);
                        TextView daysFromText = fragmentAnnualEventsSummaryBinding21.daysFromText;
                        String format = dateFormatter.format((annualEvents.coordinates.latitude > 0.0d ? annualEvents.findStartEvent() : annualEvents.findEndEvent()).dateTime);
                        daysFromText.setText(format);
                        FragmentAnnualEventsSummaryBinding fragmentAnnualEventsSummaryBinding22 = this.binding;
                        vf.c(fragmentAnnualEventsSummaryBinding22);
                        fragmentAnnualEventsSummaryBinding22.currentEventsText.setText(buildCurrentEventsText());
                        buildCurrentEventsText();
                        return;
                    }
                }
                throw new NoSuchElementException("Collection contains no element matching the predicate.");
            }
        }
        throw new NoSuchElementException("Collection contains no element matching the predicate.");
    }

    @Override
    public void i0(Bundle outState) {
        vf.e(outState, "outState");
        outState.putSerializable("AnnualSolarSummary", annualEvents);
    }

    @Override
    public void h0() {
        M = true;
        updateViews();
    }

    @Override
    public void a0() {
        M = true;
        this.binding = null;
    }
}
