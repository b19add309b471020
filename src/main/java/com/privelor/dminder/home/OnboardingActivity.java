package com.privelor.dminder.home;

import androidx.lifecycle.ViewModelProvider;

import app.click.WizardActivity;
import app.click.WizardViewModel;

import app.conditions.MeasureViewModel;
import screens.WizardStep;

public final class OnboardingActivity extends WizardActivity<WizardStep> {

    @Override
    public WizardViewModel<WizardStep> createViewModel() {
        // The wizard is driven by a MeasureViewModel scoped to this activity.
        return new ViewModelProvider(this).get(MeasureViewModel.class);
    }
}
