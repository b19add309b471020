package app.conditions;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.privelor.dminder.R;

import app.binding.ProgressBaseBinding;
import app.click.DispatchingObserver;
import ads.vf;

public class ProgressFragment extends Fragment {
    public CurrentConditionsViewModel viewModel;
    public ProgressBaseBinding binding;

    public static final int NO_FLAGS = 0;

    /**
     * Never returns null. If it is called before onCreateView assigns viewModel, it does not
     * return normally.
     */
    public final CurrentConditionsViewModel getViewModel() {
        CurrentConditionsViewModel vm = this.viewModel;
        if (vm == null) {
            vf.h("viewModel");
            throw null;
        } else {
            return vm;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        vf.e(inflater, "inflater");
        // attachToRoot is false because the fragment's view is attached by the fragment manager,
        // not by the inflater.
        ProgressBaseBinding inflated = (ProgressBaseBinding)ViewDataBinding.e(inflater, R.layout.fragment_progress_bar, container, false, null);
        this.binding = inflated;
        vf.c(inflated);

        View root = inflated.c;
        vf.d(root, "binding.root");

        // The view model comes from a provider built on r0(), and the observer below is registered
        // with the same r0(). That owner, not this fragment's view, decides when observation
        // stops.
        ViewModelProvider vmFactory = new ViewModelProvider(this.r0());
        CurrentConditionsViewModel vm = vmFactory.get(CurrentConditionsViewModel.class);
        vf.e(vm, "<set-?>");
        this.viewModel = vm;

        this.getViewModel().conditions.e(this.r0(), new DispatchingObserver(this));
        return root;
    }
}
