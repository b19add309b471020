/*
 * Countdown that writes the remaining time, formatted by DateUtils, into the timer fragment's
 * chronometer on each tick.
 */
package app.timer.ui;

import android.os.CountDownTimer;
import com.privelor.util.DateUtils;

public class TimerCountDown extends CountDownTimer {
    public final TimerFragment timer;

    public TimerCountDown(TimerFragment f, long millis, long interval) {
        super(millis, interval);
        timer = f;
    }

    @Override
    public void onTick(long millis) {
        String countdown = DateUtils.stringForTime(millis);
        timer.chronometer.setText("" + countdown);
    }

    /**
     * Does nothing at the end, so the chronometer keeps the text from the last tick.
     */
    @Override
    public void onFinish() {
    }

}
