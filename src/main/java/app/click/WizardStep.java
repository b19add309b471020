/*
 * Defines a wizard step that builds its fragment and links to neighbours.
 */
package app.click;

import androidx.fragment.app.Fragment;

public interface WizardStep<This extends WizardStep<This>> {
    Fragment createFragment();

    boolean isComplete();

    boolean isLast();

    boolean isSkippable();

    This next();

    This previous();
}
