/*
 * Countdown that, on every tick, writes the remaining whole seconds into the fragment's countdown
 * and asks it to redraw its text; finishing does nothing extra.
 */
package app.solar2;

import android.os.CountDownTimer;

import com.privelor.dminder.solar.UvIndexMeasureFragment;

public class UvIndexCountDownTimer extends CountDownTimer {

    public final UvIndexMeasureFragment fragment;

    public UvIndexCountDownTimer(
            UvIndexMeasureFragment measureFragment,
            long millisInFuture,
            long countDownInterval) {
        super(millisInFuture, countDownInterval);

        fragment = measureFragment;
    }

    @Override
    public void onFinish() {}

    @Override
    public void onTick(long millisUntilFinished) {

        // Milliseconds are rounded to seconds, so 2600 becomes 3 and 2400 becomes 2. At 100 ms or
        // less the last value is kept, but the text is still refreshed.
        if (millisUntilFinished > 100) {
            fragment.countdown.set(Math.round(millisUntilFinished / 1000d));
        }
        fragment.updateCountdownText();
    }
}
