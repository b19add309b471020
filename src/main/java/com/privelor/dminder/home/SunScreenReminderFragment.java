/*
 * Reuses ProgressFragment's progress layout to show sunscreen use. onCreateView takes the parent's
 * view and observes sunscreenProgress from its view model. onViewCreated then sets the label, an
 * orange title colour and a sunscreen bar drawable.
 */
package com.privelor.dminder.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.privelor.dminder.R;

import app.click.UiCallbackDispatcher;


import app.conditions.ProgressFragment;

/**
 * Shows a progress bar of sunscreen use.
 */
public final class SunScreenReminderFragment extends ProgressFragment {

    public static final int DEFAULT_INDEX = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view comes from ProgressFragment, and the observation is registered only after it
        // exists.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);

        // This fragment's view is the lifecycle owner, so the observer goes with the view.
        getViewModel().sunscreenProgress.observe(getViewLifecycleOwner(), new UiCallbackDispatcher(this));

        return rootView;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        binding.progressText.setText(getString(R.string.title_sunscreen_progress_chart));
        // This replaces the default bar drawable so the bar uses the sunscreen style.
        binding.progressBar.setProgressDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.progress_bar_sunscreen));
        binding.titleText.setTextColor(ContextCompat.getColor(requireContext(), R.color.Orange));
    }
}
