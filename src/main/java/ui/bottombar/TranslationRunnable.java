/*
 * Sets the action menu view's horizontal translation to the value the bar computes from that view,
 * translationMode and animate. BottomAppBarAnimatorListener runs it directly or posts it once an
 * animation ends. The translation is applied at once, with no animation of its own.
 */
package ui.bottombar;

import androidx.appcompat.widget.ActionMenuView;

import com.google.android.material.bottomappbar.BottomAppBar;

public class TranslationRunnable implements Runnable {
    public final BottomAppBar bottomAppBar;
    public final ActionMenuView actionMenuView;
    /**
     * Passed unchanged to the bar's computation; BottomAppBarAnimatorListener supplies its menu
     * position here.
     */
    public final int translationMode;
    public final boolean animate;

    public TranslationRunnable(
            BottomAppBar bottomAppBar,
            ActionMenuView actionMenuView,
            int translationMode,
            boolean animate) {
        this.bottomAppBar = bottomAppBar;
        this.actionMenuView = actionMenuView;
        this.translationMode = translationMode;
        this.animate = animate;
    }

    @Override
    public void run() {
        // Move the menu view to its computed horizontal position.
        actionMenuView.setTranslationX(
                bottomAppBar.A(
                        actionMenuView, translationMode, animate));
    }
}
