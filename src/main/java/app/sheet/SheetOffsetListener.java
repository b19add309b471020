package app.sheet;

import android.animation.ValueAnimator;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.slide.SheetSlideCallback;

/**
 * Passes each animated value of the sheet's animator on to the behavior's
 * {@link SheetSlideCallback}, if one is set.
 */
public class SheetOffsetListener implements ValueAnimator.AnimatorUpdateListener {

    public final BottomSheetBehavior sheet;

    public SheetOffsetListener(BottomSheetBehavior sheet) {this.sheet = sheet;}

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The cast expects a float animator; an animator producing Integer values would throw
        // ClassCastException here.
        float offset = (float)animation.getAnimatedValue();
        // The callback is re-read on every frame, so it may be set or cleared mid-animation; when
        // null, the value is dropped.
        SheetSlideCallback callback = sheet.i;
        if(callback != null) {
            callback.onSlide(offset);
        }
    }
}
