package app.ui.arc;

import android.view.View;
import android.view.ViewTreeObserver;

public class ArcLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final ArcAnimationLayout view;

    public ArcLayoutListener(ArcAnimationLayout view) {
        this.view = view;
    }

    /**
     * Callback method to be invoked when the global layout state or the visibility of views
     * within the view tree changes
     */
    @Override
    public void onGlobalLayout() {
        ArcAnimationLayout dotLayout = view;
        // Set before the pending actions run, so a Dot.animate call made by one of them runs at
        // once instead of being added to the list being iterated.
        dotLayout.laidOut = true;

        ViewTreeObserver.OnGlobalLayoutListener listener = dotLayout.layoutListener;
        if (dotLayout.getViewTreeObserver() != null) {
            // Removes the listener stored in layoutListener, so this work runs once per layout.
            dotLayout.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }

        for (ArcAnimationLayout.Dot dot : dotLayout.dots.values()) {
            dot.image.setVisibility(View.VISIBLE);
        }

        // Actions run in the order they were queued, then the list is cleared.
        for (Runnable runnable : dotLayout.pendingActions) {
            runnable.run();
        }
        dotLayout.pendingActions.clear();
    }
}
