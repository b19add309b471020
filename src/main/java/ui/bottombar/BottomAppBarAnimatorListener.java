/*
 * Finishes a bottom app bar transition. When the animation ends without being cancelled, it swaps
 * in the bar's pending menu if one is set, then repositions the action menu view through
 * TranslationRunnable using the given position and animate flag.
 */
package ui.bottombar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

public class BottomAppBarAnimatorListener extends AnimatorListenerAdapter {

    public final BottomAppBar bottomAppBar;
    public final ActionMenuView actionMenuView;
    public final int menuPosition;
    public final boolean animateMenu;
    /**
     * Set by onAnimationCancel; Animator also calls onAnimationEnd after a cancel, and this flag
     * keeps the swap from happening then.
     */
    public boolean cancelled;

    public BottomAppBarAnimatorListener(
            BottomAppBar bottomAppBar,
            ActionMenuView actionMenuView,
            int menuPosition,
            boolean animateMenu) {
        this.bottomAppBar = bottomAppBar;
        this.actionMenuView = actionMenuView;
        this.menuPosition = menuPosition;
        this.animateMenu = animateMenu;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            // Swap in the pending menu, if there is one.
            int oldMenuResId = bottomAppBar.j0;
            // Zero means there is nothing to swap; the field is zeroed before the menu is cleared
            // and rebuilt from the stored id, so the swap does not repeat.
            boolean hasOldMenu = oldMenuResId != 0;
            if (hasOldMenu) {
                bottomAppBar.j0 = 0;
                bottomAppBar.getMenu().clear();
                bottomAppBar.n(oldMenuResId);
            }
            TranslationRunnable runnable =
                    new TranslationRunnable(bottomAppBar, actionMenuView, menuPosition, animateMenu);
            if (hasOldMenu) {
                // After a swap, the runnable goes onto the view's message queue instead of running
                // inline, so it runs after this callback returns.
                actionMenuView.post(runnable);
            } else {
                // No menu was swapped, so position the menu view right away.
                runnable.run();
            }
        }
    }
}
