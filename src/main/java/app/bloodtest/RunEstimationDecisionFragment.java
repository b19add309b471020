/*
 * Inflates the decision layout of the run estimation wizard, keeps its radio group in the public
 * decisionGroup field, and attaches a UiCallbackDispatcher bound to this fragment to the result of
 * the activity-scoped EstimationViewModel.
 */
package app.bloodtest;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import app.click.UiCallbackDispatcher;

import com.privelor.dminder.R;
import com.privelor.dminder.settings.EstimationViewModel;

/*
Decision step of the run estimation wizard.
 */
public class RunEstimationDecisionFragment extends Fragment {
    public static final int NONE = 0;
    public RadioGroup decisionGroup;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View inflate = layoutInflater.inflate(R.layout.fragment_run_estimation_wizard_decision, viewGroup, false);
        decisionGroup = (RadioGroup) inflate.findViewById(R.id.decision_panel);
        ViewModelProvider viewModelProvider = new ViewModelProvider(requireActivity());
        // Observed with the view lifecycle owner, so the observer is detached when the view is
        // destroyed and needs no manual removal, unlike the activity-owned observers in the
        // profile fragments.
        viewModelProvider.get(EstimationViewModel.class).result.observe(getViewLifecycleOwner(), new UiCallbackDispatcher(this));
        return inflate;
    }
}
