package app.click;

import androidx.fragment.app.p_2;

/**
 * Self-typed, so next and previous return the concrete step type.
 */
public interface WizardStep<This extends WizardStep<This>> {
    p_2 createFragment();

    boolean isComplete();

    boolean isLast();

    boolean isSkippable();

    This next();

    This previous();
}
