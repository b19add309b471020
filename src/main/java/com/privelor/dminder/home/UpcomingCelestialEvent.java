/*
 * Shows a data-bound layout and connects it to the activity-scoped CurrentConditionsViewModel.
 * onCreateView inflates the binding and returns its root. onActivityCreated runs after that,
 * fetches the shared view model, and observes both its sunExposure and conditions values through
 * dispatcher objects built around this fragment.
 */
package com.privelor.dminder.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.click.UiCallbackDispatcher;
import app.click.DispatchingObserver;

import app.binding.ValuesBaseBinding;

import app.conditions.CurrentConditionsViewModel;

import com.privelor.dminder.R;

public final class UpcomingCelestialEvent extends Fragment {

    public static final int NO_INDEX = 0;

    public CurrentConditionsViewModel viewModel;
    public ValuesBaseBinding binding;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        viewModel = new ViewModelProvider(requireActivity()).get(CurrentConditionsViewModel.class);

        // Both observers use the view lifecycle owner, which exists only once onCreateView has
        // returned a view, so this registration has to stay after inflation.
        viewModel.sunExposure.observe(getViewLifecycleOwner(), new DispatchingObserver(this));

        viewModel.conditions.observe(getViewLifecycleOwner(), new UiCallbackDispatcher(this));
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle b) {
        binding = DataBindingUtil.inflate(inflater, R.layout.upcoming_celestial_event_fragment, container, false, null);
        View view = binding.getRoot();
        return view;
    }
}
