/*
 * Defines the estimation wizard as a chain of three singleton steps that implement the app's
 * generic wizard step interface. Each step works out its neighbours, its screen and whether it is
 * required by comparing itself with the singletons.
 */
package app.bloodtest;

import androidx.fragment.app.Fragment;

import com.privelor.dminder.settings.EstimatedPriorExposureFragment;
import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Three singleton steps in a fixed order: BloodTestStep, then SettingsStep, then EstimationStep.
 * previous and next return null at the ends. Steps are matched against each INSTANCE with
 * Intrinsics.areEqual.
 */
public abstract class WizardStep implements com.privelor.dminder.WizardStep<WizardStep> {

    /**
     * Matching is against the INSTANCE singletons, so a separately constructed step object finds
     * no neighbours.
     */
    @Override
    public WizardStep previous() {
        if (Intrinsics.areEqual(this, SettingsStep.INSTANCE)) {
            return BloodTestStep.INSTANCE;
        }
        if (Intrinsics.areEqual(this, EstimationStep.INSTANCE)) {
            return SettingsStep.INSTANCE;
        }
        return null;
    }

    @Override
    public WizardStep next() {
        if (Intrinsics.areEqual(this, BloodTestStep.INSTANCE)) {
            return SettingsStep.INSTANCE;
        }
        if (Intrinsics.areEqual(this, SettingsStep.INSTANCE)) {
            return EstimationStep.INSTANCE;
        }
        return null;
    }

    /**
     * Both flags come from previous and next, so only the first step lacks a previous and only the
     * last lacks a next.
     */
    @Override
    public boolean getHasPrevious() {
        return previous() != null;
    }

    @Override
    public boolean getHasNext() {
        return next() != null;
    }

    /**
     * Each known step maps to a new fragment. Any other subclass throws NoWhenBranchMatchedException.
     */
    @Override
    public Fragment createFragment() {
        if (Intrinsics.areEqual(this, BloodTestStep.INSTANCE)) {
            // The blood test step opens RunEstimationDecisionFragment rather than the result-entry
            // fragment.
            return new RunEstimationDecisionFragment();
        }
        if (Intrinsics.areEqual(this, SettingsStep.INSTANCE)) {
            return new EstimatedPriorExposureFragment();
        }
        if (Intrinsics.areEqual(this, EstimationStep.INSTANCE)) {
            return new EstimationResultFragment();
        }
        throw new NoWhenBranchMatchedException();
    }

    @Override
    public boolean isRequired() {
        // True for the settings step alone; the blood test and estimation steps are optional.
        return Intrinsics.areEqual(this, SettingsStep.INSTANCE);
    }

    public static final class SettingsStep extends WizardStep {

        public static final SettingsStep INSTANCE = new SettingsStep();

        public SettingsStep() {
            super(null);
        }
    }

    public static final class EstimationStep extends WizardStep {

        public static final EstimationStep INSTANCE = new EstimationStep();

        public EstimationStep() {
            super(null);
        }
    }

    public static final class BloodTestStep extends WizardStep {

        public static final BloodTestStep INSTANCE = new BloodTestStep();

        public BloodTestStep() {
            super(null);
        }
    }

    /**
     * The marker argument is ignored; each subclass passes null.
     */
    public WizardStep(DefaultConstructorMarker defaultConstructorMarker) {
    }
}
