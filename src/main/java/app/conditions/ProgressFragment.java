/*
 * Shows a progress-bar layout and connects it to a CurrentConditionsViewModel scoped to the host
 * activity. onCreateView inflates the binding and gets the view model from a provider built on
 * that activity. The fragment therefore receives the same instance as any other requester in the
 * activity. It then observes the view model's conditions LiveData with a DispatchingObserver built
 * on this fragment. getViewModel throws if it is called before onCreateView has stored the view
 * model.
 */
package app.conditions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.privelor.dminder.R;

import app.binding.ProgressBaseBinding;
import app.click.DispatchingObserver;
import kotlin.jvm.internal.Intrinsics;

public class ProgressFragment extends Fragment {
    public CurrentConditionsViewModel viewModel;
    public ProgressBaseBinding binding;

    public static final int NO_FLAGS = 0;

    public final CurrentConditionsViewModel getViewModel() {
        CurrentConditionsViewModel vm = this.viewModel;
        if (vm == null) {
            // The Intrinsics call itself throws UninitializedPropertyAccessException, so the throw
            // null after it is never reached.
            Intrinsics.throwUninitializedPropertyAccessException("viewModel");
            throw null;
        } else {
            return vm;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        // attachToRoot is false because the fragment framework adds the returned root view to the
        // container itself.
        ProgressBaseBinding inflated = DataBindingUtil.inflate(inflater, R.layout.fragment_progress_bar, container, false);
        this.binding = inflated;
        Intrinsics.checkNotNull(inflated);

        View root = inflated.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");

        // The view model comes from a provider built on requireActivity(), and the observer below is
        // registered with this fragment's view lifecycle owner, which decides when observation
        // stops.
        ViewModelProvider vmFactory = new ViewModelProvider(this.requireActivity());
        // A later call inside the same activity returns the existing instance, so data already
        // loaded survives recreation of this fragment.
        CurrentConditionsViewModel vm = vmFactory.get(CurrentConditionsViewModel.class);
        Intrinsics.checkNotNullParameter(vm, "<set-?>");
        this.viewModel = vm;

        this.getViewModel().conditions.observe(this.getViewLifecycleOwner(), new DispatchingObserver(this));
        return root;
    }
}
