/*
 * Keeps a ghost view in the parent's overlay only while a transition runs. Pause detaches it.
 * Resume re-adds it when it has no parent, or cancels through the holder when it does. End
 * detaches it, clears the placeholder's saved-overlay tag and unregisters the listener.
 */
package transition;

import android.view.View;
import android.view.ViewGroup;

import com.privelor.dminder.R;

/**
 * Adds and removes an overlay view on the parent as the transition
 * pauses, resumes and ends.
 */
public class OverlayTransitionListener extends TransitionListener {
    public final View ghostView;
    public final ViewGroup parent;
    public final TransitionHolder transitionHolder;
    public final View placeholder;

    public OverlayTransitionListener(
            TransitionHolder transitionHolder,
            ViewGroup parent,
            View ghostView,
            View placeholder) {
        this.transitionHolder = transitionHolder;
        this.parent = parent;
        this.ghostView = ghostView;
        this.placeholder = placeholder;
    }

    @Override
    public void onTransitionEnd(Transition transition) {
        // Clearing the tag drops the placeholder's link to the overlay view once the transition is
        // over.
        placeholder.setTag(R.id.save_overlay_view, null);
        parent.getOverlay().remove(ghostView);
        // Unregistering here means a later run of the same transition will not touch this ghost
        // view.
        transition.removeListener(this);
    }

    @Override
    public void onTransitionPause(Transition transition) {
        parent.getOverlay().remove(ghostView);
    }

    @Override
    public void onTransitionResume(Transition transition) {
        // A view still attached elsewhere cannot join the overlay, so the transition is cancelled
        // instead.
        if (ghostView.getParent() == null) {
            parent.getOverlay().add(ghostView);
        } else {
            transitionHolder.cancel();
        }
    }
}
