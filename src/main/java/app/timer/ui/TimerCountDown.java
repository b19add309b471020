package app.timer.ui;

import android.os.CountDownTimer;
import g9.DateUtils;

public class TimerCountDown extends CountDownTimer {
    public final TimerFragment timer;

    public TimerCountDown(TimerFragment f, long millis, long interval) {
        super(millis, interval);
        timer = f;
    }

    @Override
    public void onTick(long millis) {
        String countdown = DateUtils.formatDuration(millis);
        timer.chronometer.setText("" + countdown);
    }

    @Override
    public void onFinish() {
    }

}
