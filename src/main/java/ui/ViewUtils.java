package ui;

import android.view.View;

/**
 * Shows or hides several views at once.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * VISIBLE when visible is true, otherwise GONE. Null views are skipped.
     */
    public static void setVisible(boolean visible, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
