/*
 * A touch listener for a dialog's window view. It sends touches that land outside the content area
 * to Dialog.onTouchEvent, so the dialog handles them as outside touches. The content rectangle is
 * the window offsets plus the content view's position and size. Touches inside it return false and
 * are dispatched as normal.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public class OutsideTouchListener implements View.OnTouchListener {
    public final Dialog dialog;
    /**
     * The window touch slop for this context, scaled by the display.
     */
    public final int touchSlop;
    public final int left;
    public final int top;

    public OutsideTouchListener(Dialog dialog, Rect windowOffsets) {
        this.dialog = dialog;
        this.left = windowOffsets.left;
        this.top = windowOffsets.top;

        touchSlop =
                ViewConfiguration.get(dialog.getContext()).getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        View contentView = view.findViewById(android.R.id.content);

        // For example, a window offset of 16 with a content left of 0 and a width of 300 gives a
        // horizontal range from 16 to 316.
        int left = this.left + contentView.getLeft();
        int right = left + contentView.getWidth();
        int top = this.top + contentView.getTop();
        int bottom = top + contentView.getHeight();

        RectF contentArea = new RectF(left, top, right, bottom);
        if (contentArea.contains(event.getX(), event.getY())) {
            return false;
        }

        // A copy is changed, so the caller's event keeps its original action and location.
        MotionEvent modifiedEvent = MotionEvent.obtain(event);

        // A finger lifted outside the content is sent as ACTION_OUTSIDE.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            modifiedEvent.setAction(MotionEvent.ACTION_OUTSIDE);
        }

        // Before API 28, send a down event placed clearly outside the window instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            modifiedEvent.setAction(MotionEvent.ACTION_DOWN);
            // This puts the event just beyond the slop margin, so it falls outside the window
            // bounds. For example, a slop of 16 gives (−17, −17). This branch also replaces any
            // ACTION_OUTSIDE set above.
            modifiedEvent.setLocation(-touchSlop - 1, -touchSlop - 1);
        }

        // The view's click is performed before the event is handed to the dialog, and the dialog's
        // result becomes this listener's return value.
        view.performClick();
        return dialog.onTouchEvent(modifiedEvent);
    }
}
