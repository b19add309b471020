/*
 * Holds wizard state shared with WizardActivity: a current step the activity creates lazily, a
 * completion flag that toggles the next button, and a load status.
 */
package app.click;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.privelor.dminder.LoadStatus;

public abstract class WizardViewModel<Step extends WizardStep<Step>> extends AndroidViewModel {
    public MutableLiveData<Step> currentStep;
    public boolean initialized;
    public MutableLiveData<LoadStatus> status = new MutableLiveData<>();
    public MutableLiveData<Boolean> stepCompleted = new MutableLiveData<>();

    public abstract Step getInitialStep();

    /**
     * Uses setValue, so callers must be on the main thread. Only true enables the activity's next
     * button.
     */
    public final void setStepCompleted(boolean completed) {
        this.stepCompleted.setValue(Boolean.valueOf(completed));
    }

    public WizardViewModel(Application application) {
        super(application);
    }
}
