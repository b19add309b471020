/*
 * Defines the five wizard steps as singletons, together with navigation and the screen shown for
 * each step. next and previous link each singleton to its neighbour by comparison, and isLast and
 * isComplete are derived from those links. createFragment builds the screen for the current step.
 * The order is written out separately in next and previous, so a new step has to be added to both.
 * It also has to be added to createFragment, and to isSkippable if the step may be skipped.
 */
package app.conditions;

import androidx.fragment.app.Fragment;

import app.bloodtest.BloodTestResultFragment;
import app.bloodtest.FoodSupplementsFragment;
import app.bloodtest.ProfileFragment;
import app.bloodtest.SkinTypeFragment;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Represents the steps of the wizard, in order
 */

public abstract class WizardStep implements app.click.WizardStep {

    public WizardStep(DefaultConstructorMarker marker) {
    }

    @Override
    public boolean isLast() {
        // Only SummaryStep has no next step, so it is the only last step.
        return next() == null;
    }

    @Override
    public boolean isComplete() {
        // This is true for every step that has a predecessor, which is all of them except
        // WelcomeStep. It does not reflect anything the user has entered.
        return previous() != null;
    }

    @Override
    public boolean isSkippable() {
        // Units, Profile and Summary may be skipped. Welcome and Goals may not.
        if (Intrinsics.areEqual(this, UnitsStep.INSTANCE) || Intrinsics.areEqual(this, ProfileStep.INSTANCE)) {
            return true;
        }
        return Intrinsics.areEqual(this, SummaryStep.INSTANCE);
    }

    @Override
    public app.click.WizardStep next() {
        // Each branch tests this step with Intrinsics.areEqual against one singleton in turn. The result is the
        // order Welcome, Units, Profile, Goals, Summary. Summary and any other step yield null.
        WizardStep step = this;
        WizardStep nextStep = WelcomeStep.INSTANCE;
        if (Intrinsics.areEqual(step, nextStep)) {
            nextStep = UnitsStep.INSTANCE;
        } else {
            nextStep = UnitsStep.INSTANCE;
            if (Intrinsics.areEqual(step, nextStep)) {
                nextStep = ProfileStep.INSTANCE;
            } else {
                nextStep = ProfileStep.INSTANCE;
                if (Intrinsics.areEqual(step, nextStep)) {
                    nextStep = GoalsStep.INSTANCE;
                } else {
                    nextStep = GoalsStep.INSTANCE;
                    if (Intrinsics.areEqual(step, nextStep)) {
                        nextStep = SummaryStep.INSTANCE;
                    } else {
                        nextStep = null;
                    }
                }
            }
        }

        return nextStep;
    }

    @Override
    public app.click.WizardStep previous() {
        // This mirrors next: Units goes to Welcome, Profile to Units, Goals to Profile and Summary
        // to Goals. Welcome and any unknown step give null.
        WizardStep step = this;
        WizardStep prevStep = UnitsStep.INSTANCE;

        if (Intrinsics.areEqual(step, prevStep)) {
            prevStep = WelcomeStep.INSTANCE;
        } else {
            prevStep = ProfileStep.INSTANCE;

            if (Intrinsics.areEqual(step, prevStep)) {
                prevStep = UnitsStep.INSTANCE;
            } else {
                prevStep = GoalsStep.INSTANCE;

                if (Intrinsics.areEqual(step, prevStep)) {
                    prevStep = ProfileStep.INSTANCE;
                } else {
                    prevStep = SummaryStep.INSTANCE;

                    if (Intrinsics.areEqual(step, prevStep)) {
                        prevStep = GoalsStep.INSTANCE;
                    } else {
                        prevStep = null;
                    }
                }
            }
        }

        return prevStep;
    }

    @Override
    public Fragment createFragment() {
        Fragment fragment;

        // Every call returns a new fragment instance. A step that is none of the five singletons
        // throws NoWhenBranchMatchedException.
        if (Intrinsics.areEqual(this, WelcomeStep.INSTANCE)) {
            fragment = new WelcomeFragment();
        } else if (Intrinsics.areEqual(this, UnitsStep.INSTANCE)) {
            fragment = new ProfileFragment();
        } else if (Intrinsics.areEqual(this, ProfileStep.INSTANCE)) {
            fragment = new SkinTypeFragment();
        } else if (Intrinsics.areEqual(this, GoalsStep.INSTANCE)) {
            fragment = new FoodSupplementsFragment();
        } else {
            if (!Intrinsics.areEqual(this, SummaryStep.INSTANCE)) {
                throw new NoWhenBranchMatchedException();
            }
            fragment = new BloodTestResultFragment();
        }

        return fragment;
    }

    public static final class WelcomeStep extends WizardStep {
        /**
         * Navigation compares with equals, which these classes do not override, so only the
         * INSTANCE objects are recognised. A step created with new WelcomeStep() would have no
         * next or previous step, and createFragment would throw for it.
         */
        public static final WelcomeStep INSTANCE = new WelcomeStep();

        public WelcomeStep() {
            super((DefaultConstructorMarker) null);
        }
    }

    public static final class UnitsStep extends WizardStep {
        public static final UnitsStep INSTANCE = new UnitsStep();

        public UnitsStep() {
            super((DefaultConstructorMarker) null);
        }
    }

    public static final class ProfileStep extends WizardStep {
        public static final ProfileStep INSTANCE = new ProfileStep();

        public ProfileStep() {
            super((DefaultConstructorMarker) null);
        }
    }

    public static final class GoalsStep extends WizardStep {
        public static final GoalsStep INSTANCE = new GoalsStep();

        public GoalsStep() {
            super((DefaultConstructorMarker) null);
        }
    }

    public static final class SummaryStep extends WizardStep {
        public static final SummaryStep INSTANCE = new SummaryStep();

        public SummaryStep() {
            super((DefaultConstructorMarker) null);
        }
    }
}
