package app.gesture;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gesture detection for the app. Contains gesture parameters, such as swipe distance.
 */
public class GestureHandler extends GestureDetector.SimpleOnGestureListener {

    /**
     * Detector from platform
     */
    public final GestureDetector detector;

    /**
     * Activity that confirmed single taps are forwarded to
     */
    public final Activity activity;

    /**
     * Target to notify of detected gestures
     * @see #onFling(android.view.MotionEvent, android.view.MotionEvent, float, float)
     */
    public final GestureTarget target;

    /**
     * Thresholds use event pixels and pixels per second. A fling counts only if its travel on an
     * axis lies between the min and max distance and its speed on that axis exceeds the min
     * velocity.
     */
    public int swipeMinDistance = 100;
    public int swipeMaxDistance = 350;
    public int swipeMinVelocity = 100;
    /**
     * With 2, a confirmed single tap is dispatched to the activity again.
     */
    public int forwardTapMode = 2;
    public boolean gesturesEnabled = true;

    /**
     * Set by onSingleTapUp and not cleared in this class.
     */
    public boolean tapped = false;

    /**
     * Initialize with activity that dispatches gestures
     * @param activity the activity communicating gesture events
     */
	public GestureHandler(Activity activity, GestureTarget target) {
        this.activity = activity;
        detector = new GestureDetector(activity, this);
        this.target = target;
	}

    /**
     * Long press and double tap both reset the target (the timer ends its session).
     */
    @Override
    public void onLongPress(final MotionEvent e) {
        super.onLongPress(e);
        target.onReset();
    }

    /**
     * Reports a horizontal or vertical swipe to the target
     * @param e1 starting event
     * @param e2 end event
     * @param velocityX horizontal velocity on gesture
     * @param velocityY vertical velocity on gesture
     * @return true if event was handled
     */
	@Override
    public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
        boolean result = false;
        final float diffX = Math.abs(e1.getX() - e2.getX());
        final float diffY = Math.abs(e1.getY() - e2.getY());
        // Too much travel on either axis rejects the whole fling. For example, 400 px horizontally
        // with 50 px vertically is not a swipe.
        if (diffX > swipeMaxDistance || diffY > swipeMaxDistance) {
            return result;
        }
        // Horizontal is checked first, so it wins when both axes qualify. Right to left sends 3
        // and left to right sends 4. Bottom to top sends 1 and top to bottom sends 2.
        if (Math.abs(velocityX) > swipeMinVelocity && diffX > swipeMinDistance) {
            if (e1.getX() > e2.getX())
                target.onGesture(3);
            else
                target.onGesture(4);
            result = true;
        } else if (Math.abs(velocityY) > swipeMinVelocity && diffY > swipeMinDistance) {
            if (e1.getY() > e2.getY()) // bottom to top
                target.onGesture(1);
            else
                target.onGesture(2);
            result = true;
        }
        return result;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        tapped = true;
        // Returns false, so the tap is not reported as consumed.
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Reports the down as handled, so a view returning the detector's result keeps receiving
        // the rest of the gesture.
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        target.onReset();
        return true;
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // Reports every event inside a double tap as handled.
        return true;
    }

    /**
     * Receiver of detected gestures
     */
    public static interface GestureTarget {
        void onGesture(int gesture);

        void onReset();
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // Only mode 2 forwards the tap. Any other value drops it.
        if (forwardTapMode == 2) {
            // re-dispatch with a custom action value
            e.setAction(-13);
            activity.dispatchTouchEvent(e);
        }
        return false;
    }
}
