/*
 * Passes every touch on a view to the wrapped GestureDetector and reports whether the detector
 * consumed it.
 */
package app.conditions;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.privelor.dminder.home.CurrentUVIFragment;
import com.privelor.dminder.home.UVIForecastFragment;

/**
 * Forwards touches to a gesture detector; {@link #mode} 0 serves {@link CurrentUVIFragment},
 * any other value {@link UVIForecastFragment}.
 */
public final class GestureTouchListener implements View.OnTouchListener {
    public final int mode;
    public final GestureDetector gestureDetector;

    public GestureTouchListener(GestureDetector gestureDetector, int mode) {
        this.mode = mode;
        this.gestureDetector = gestureDetector;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // Both branches run the same call; mode only records which fragment the listener belongs
        // to, and any value other than 0 falls to the default branch.
        switch (mode) {
            case 0: {
                GestureDetector locationGestureDetector = gestureDetector;
                // Returning the detector's result means a touch it does not consume is still
                // passed on to the view's own touch handling.
                return locationGestureDetector.onTouchEvent(motionEvent);
            }
            default: {
                GestureDetector gestureDetector = this.gestureDetector;
                return gestureDetector.onTouchEvent(motionEvent);
            }
        }
    }
}
