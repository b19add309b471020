package com.privelor.dminder.home;

import androidx.lifecycle.ViewModelProvider;

import com.privelor.dminder.WizardActivity;
import com.privelor.dminder.WizardViewModel;

public final class OnboardingActivity extends WizardActivity<OnboardingStep> {

    @Override
    public WizardViewModel<OnboardingStep> createViewModel() {
        // The wizard is driven by an OnboardingViewModel scoped to this activity.
        return new ViewModelProvider(this).get(OnboardingViewModel.class);
    }
}
