package com.privelor.dminder.settings;

import android.location.Location;

import androidx.lifecycle.ViewModelProvider;

import com.privelor.dminder.WizardActivity;
import com.privelor.dminder.WizardViewModel;

import storage.LocationStorage;

/**
 * Hosts the blood D estimation wizard: Decision, PriorExposures, Result.
 */
public class DLevelEstimationActivity extends WizardActivity<EstimationStep> {

    public static final int NO_VALUE = 0;
    public EstimationViewModel viewModel;

    @Override
    public WizardViewModel<EstimationStep> createViewModel() {
        viewModel = new ViewModelProvider(this).get(EstimationViewModel.class);
        // The estimate depends on the latitude; the stored location gives it when there is one.
        Location location = LocationStorage.getLocation(this);
        if (location != null) {
            viewModel.latitude = location.getLatitude();
        }
        return viewModel;
    }
}
