/*
 * Acts as the base activity for step-by-step wizards and wires a subclass-supplied view model to a
 * shared navigation layout. onCreate inflates the layout and creates the view model. It gives the
 * next and previous buttons listeners that hold that model, and seeds the current step with the
 * initial one if none exists. It then observes the step through UiCallbackDispatcher and the
 * completion flag through DispatchingObserver. The binding is assigned before any observer is
 * registered, because the completion observer reads it to enable the next button. Back navigation
 * pops the fragment back stack first and finishes only once it is empty.
 */
package app.click;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import app.binding.NavigationBaseBinding;
import com.privelor.dminder.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Step is bounded by itself, so next and previous return the same concrete step type the view
 * model stores.
 */
public abstract class WizardActivity<Step extends WizardStep<Step>> extends AppCompatActivity {
    /**
     * Null until onCreate assigns it. DispatchingObserver kind 0 reads this field and throws if it
     * is still unset.
     */
    public NavigationBaseBinding binding;

    /**
     * Called once per onCreate. The returned model is marked initialized before the buttons are
     * wired to it.
     */
    public abstract WizardViewModel<Step> createViewModel();

    @Override // android.app.Activity
    public void onBackPressed() {
        // With a non-empty back stack, popBackStackImmediate runs and finish is skipped. An exception from it is
        // logged, and the activity stays open.
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            try {
                getSupportFragmentManager().popBackStackImmediate();
                return;
            } catch (Exception e) {
                Log.e("WizardActivity", "onBackPressed", e);
                return;
            }
        }
        finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        LayoutInflater layoutInflater = getLayoutInflater();
        // The view is inflated without a parent or attachment, and setContentView then attaches
        // its root.
        NavigationBaseBinding inflate = DataBindingUtil.inflate(layoutInflater, R.layout.activity_wizard, null, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
        this.binding = inflate;
        View view = inflate.getRoot();
        Intrinsics.checkNotNullExpressionValue(view, "binding.root");
        setContentView(view);
        NavigationBaseBinding navigationBaseBinding = this.binding;
        if (navigationBaseBinding != null) {
            setSupportActionBar(navigationBaseBinding.toolbar);
            final WizardViewModel<Step> createViewModel = createViewModel();
            createViewModel.initialized = true;
            NavigationBaseBinding navigationBaseBinding2 = this.binding;
            if (navigationBaseBinding2 != null) {
                navigationBaseBinding2.nextButton.setOnClickListener(new ActionClickListener(createViewModel));
                NavigationBaseBinding navigationBaseBinding3 = this.binding;
                if (navigationBaseBinding3 != null) {
                    navigationBaseBinding3.previousButton.setOnClickListener(new ClickListener(createViewModel));
                    // An existing currentStep is kept, so a model that keeps its state through
                    // activity recreation resumes its step. Only a fresh model is seeded with
                    // getInitialStep.
                    if (createViewModel.currentStep == null) {
                        MutableLiveData<Step> stepData = new MutableLiveData<>();
                        createViewModel.currentStep = stepData;
                        stepData.setValue(createViewModel.getInitialStep());
                    }
                    LiveData<Step> liveData = createViewModel.currentStep;
                    if (liveData != null) {
                        // The activity is the lifecycle owner, so both observers stop when it is
                        // destroyed. LiveData delivers the stored step once the activity starts,
                        // so the initial step reaches UiCallbackDispatcher.
                        liveData.observe(this, new UiCallbackDispatcher(this));
                        // stepCompleted starts with no value and dispatches nothing. The next
                        // button keeps its layout state until setStepCompleted is first called.
                        createViewModel.stepCompleted.observe(this, new DispatchingObserver(this));
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("currentStep");
                        throw null;
                    }
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    throw null;
                }
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }
}
