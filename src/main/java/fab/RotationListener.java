package fab;

import android.view.ViewTreeObserver;

import com.google.android.material.floatingactionbutton.d_2;

/** Calls r() on the button helper whenever the button view's rotation has changed. */
public class RotationListener implements ViewTreeObserver.OnPreDrawListener {
    public final d_2 button;

    /** Constructs new OnPreDrawListener for the given floating action button helper. */
    public RotationListener(d_2 button) {
        this.button = button;
    }

    @Override
    public boolean onPreDraw() {
        d_2 button = this.button;
        float rotation = button.s.getRotation();
        // r() runs only when the rotation differs from the stored value, and the new value is
        // stored first.
        if (button.m != rotation) {
            button.m = rotation;
            button.r();
        }

        // Returning true lets the current draw pass go ahead.
        return true;
    }
}
