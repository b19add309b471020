/*
 * Inflates the solar conditions card and keeps it in step with the activity-scoped
 * CurrentConditionsViewModel, so every fragment of the same activity reads the same conditions.
 * Observation of both live data stops with this fragment's view. formatTime builds a 12-hour time
 * with the hours and minutes in bold.
 */
package com.privelor.dminder.home;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.privelor.dminder.R;

import app.click.DispatchingObserver;
import app.click.UiCallbackDispatcher;

import app.binding.SunWindowBaseBinding;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.conditions.CurrentConditionsViewModel;

/**
 * Card showing the current solar conditions.
 */
public final class SolarConditionsCardFragment extends Fragment {

    public static final int DEFAULT_INDEX = 0;

    public SunWindowBaseBinding binding;

    /**
     * Formats the time with the part before the AM/PM marker in bold.
     * To use 24hr time, change to: "HH:mm"
     */
    @SuppressLint("SimpleDateFormat")
    public final SpannableStringBuilder formatTime(Date time) {
        // Locale.ENGLISH keeps the AM/PM marker in English whatever the device locale. For
        // example, 19:05 formats as "07:05 PM"; the first space is at index 5, so the bold span
        // covers "07:05" and leaves " PM" plain.
        String toParse = new SimpleDateFormat("hh:mm a", Locale.ENGLISH)
                .format(time);
        SpannableStringBuilder boldTime = new SpannableStringBuilder(toParse);
        int colonIndex = toParse.indexOf(" ");
        // The variable holds the index of the first space, not a colon. This pattern puts a space
        // before the marker, so the span is applied.
        if (colonIndex > 0) {
            StyleSpan boldStyle = new StyleSpan(Typeface.BOLD);
            boldTime.setSpan(boldStyle, 0, colonIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        }
        return boldTime;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_solar_conditions_card, container, false);

        SunWindowBaseBinding binding = this.binding;
        View root = binding.getRoot();

        // The provider is scoped to the activity, so the card gets the same view model instance as
        // its sibling fragments.
        ViewModelProvider viewModelProvider = new ViewModelProvider(requireActivity());
        CurrentConditionsViewModel viewModel = viewModelProvider.get(CurrentConditionsViewModel.class);
        // Two live data are observed with different observers, both tied to this fragment's view.
        viewModel.displayedConditions.observe(getViewLifecycleOwner(), new UiCallbackDispatcher(this));
        viewModel.conditions.observe(getViewLifecycleOwner(), new DispatchingObserver(this));

        return root;
    }
}
