package com.privelor.dminder.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.privelor.dminder.R;

import app.click.UiCallbackDispatcher;

import app.binding.SolarPositionBaseBinding;

import app.conditions.CurrentConditionsViewModel;

/**
 * Shows the current solar position, updated from the shared conditions view model.
 */
public final class CurrentSolarPositionFragment extends Fragment {

    public static final int DEFAULT_INDEX = 0;

    public SolarPositionBaseBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.binding = DataBindingUtil.inflate(inflater, R.layout.fragment_current_solar_position, container, false);

        SolarPositionBaseBinding binding = this.binding;
        View root = binding.getRoot();

        // The view model is scoped to the activity, so it is shared with the other fragments of
        // that activity.
        ViewModelProvider viewModelProvider = new ViewModelProvider(requireActivity());
        CurrentConditionsViewModel viewModel = viewModelProvider.get(CurrentConditionsViewModel.class);
        // The fragment's view is the lifecycle owner, so updates follow this fragment's view
        // rather than the activity's lifecycle.
        viewModel.conditions.observe(getViewLifecycleOwner(), new UiCallbackDispatcher(this));

        return root;
    }
}
