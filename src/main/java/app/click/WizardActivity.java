package app.click;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.t_2;

import app.binding.NavigationBaseBinding;
import com.privelor.dminder.R;

import f.j_2;
import ads.vf;

/**
 * Hosts a sequence of WizardStep screens with next and previous buttons. Subclasses supply the
 * view model.
 */
public abstract class WizardActivity<Step extends WizardStep<Step>> extends j_2 {
    public NavigationBaseBinding binding;

    public abstract WizardViewModel<Step> createViewModel();

    @Override // android.app.Activity
    public void onBackPressed() {
        // When X().G() is non-zero, X().S() runs and finish is skipped. An exception from it is
        // logged, and the activity stays open.
        if (X().G() != 0) {
            try {
                X().S();
                return;
            } catch (Exception e) {
                Log.e("WizardActivity", "onBackPressed", e);
                return;
            }
        }
        finish();
    }

    @Override // androidx.fragment.app.s_2, androidx.activity.ComponentActivity, l0.u_2, android.app.Activity
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LayoutInflater layoutInflater = getLayoutInflater();
        int initMarker = NavigationBaseBinding.INIT_MARKER;
        androidx.databinding.b_2 defaultComponent = androidx.databinding.d_2.a;
        NavigationBaseBinding inflate = (NavigationBaseBinding) ViewDataBinding.e(layoutInflater, R.layout.activity_wizard, null, false, null);
        vf.d(inflate, "inflate(layoutInflater)");
        // binding must be stored before the null checks below; each of them ends in throw null.
        this.binding = inflate;
        View view = inflate.c;
        vf.d(view, "binding.root");
        setContentView(view);
        NavigationBaseBinding navigationBaseBinding = this.binding;
        if (navigationBaseBinding != null) {
            d0(navigationBaseBinding.toolbar);
            final WizardViewModel<Step> createViewModel = createViewModel();
            // createViewModel runs on every onCreate, and initialized is set to true each time.
            createViewModel.initialized = true;
            NavigationBaseBinding navigationBaseBinding2 = this.binding;
            if (navigationBaseBinding2 != null) {
                navigationBaseBinding2.nextButton.setOnClickListener(new ActionClickListener(createViewModel));
                NavigationBaseBinding navigationBaseBinding3 = this.binding;
                if (navigationBaseBinding3 != null) {
                    navigationBaseBinding3.previousButton.setOnClickListener(new ClickListener(createViewModel));
                    // currentStep is created and seeded only once. A model whose step is already
                    // set keeps it, and getInitialStep is not called again.
                    if (createViewModel.currentStep == null) {
                        t_2<Step> stepData = new t_2<>();
                        createViewModel.currentStep = stepData;
                        stepData.j(createViewModel.getInitialStep());
                    }
                    LiveData<Step> liveData = createViewModel.currentStep;
                    if (liveData != null) {
                        liveData.e(this, new UiCallbackDispatcher(this));
                        // The step must exist before observing. stepCompleted drives the next
                        // button through DispatchingObserver kind 0.
                        createViewModel.stepCompleted.e(this, new DispatchingObserver(this));
                        return;
                    } else {
                        vf.h("currentStep");
                        throw null;
                    }
                } else {
                    vf.h("binding");
                    throw null;
                }
            } else {
                vf.h("binding");
                throw null;
            }
        } else {
            vf.h("binding");
            throw null;
        }
    }
}
