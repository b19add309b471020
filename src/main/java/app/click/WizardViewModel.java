package app.click;

import android.app.Application;

import androidx.lifecycle.a_2;
import androidx.lifecycle.t_2;

import com.privelor.dminder.LoadStatus;

public abstract class WizardViewModel<Step extends WizardStep<Step>> extends a_2 {
    /**
     * Stays null until WizardActivity.onCreate seeds it with getInitialStep.
     */
    public t_2<Step> currentStep;
    public boolean initialized;
    public t_2<LoadStatus> status = new t_2<>();
    public t_2<Boolean> stepCompleted = new t_2<>();

    public abstract Step getInitialStep();

    /**
     * Feeds stepCompleted, which enables the next button in WizardActivity.
     */
    public final void setStepCompleted(boolean completed) {
        this.stepCompleted.j(Boolean.valueOf(completed));
    }

    public WizardViewModel(Application application) {
        super(application);
    }
}
