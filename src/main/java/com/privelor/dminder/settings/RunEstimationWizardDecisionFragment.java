/*
 * Reads a radio choice in an estimation wizard when forward navigation happens. If the
 * no-exposures option is selected, it stores true under "EstimationWizardRun" in the default
 * shared preferences and finishes the activity; any other choice does nothing here.
 */
package com.privelor.dminder.settings;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;

import com.privelor.dminder.NavigationDirection;
import com.privelor.dminder.R;

public class RunEstimationWizardDecisionFragment extends Fragment {

    private RadioGroup decisionPanel;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_run_estimation_wizard_decision, container, false);
        decisionPanel = result.findViewById(R.id.decision_panel);
        // The view model is shared at activity scope, while the observer follows the view's
        // lifecycle, so it is dropped when the view is destroyed.
        EstimationViewModel viewModel = ViewModelProviders.of(requireActivity()).get(EstimationViewModel.class);
        viewModel.getNavigationDirection().observe(getViewLifecycleOwner(), navigationDirection -> {
            // The isVisible check keeps a hidden page from acting on navigation meant for another
            // one.
            if (isVisible() && navigationDirection != null) {
                onNavigationChanged(navigationDirection);
            }
        });
        return result;
    }
    public void onNavigationChanged(NavigationDirection navigationDirection) {
        switch (navigationDirection) {
            case Forward:
                checkUserDecision();
                break;
        }
    }

    private void checkUserDecision() {
        if (decisionPanel.getCheckedRadioButtonId() == R.id.no_exposures_choice) {
            PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("EstimationWizardRun", true).apply();
            requireActivity().finish();
        }
    }
}
