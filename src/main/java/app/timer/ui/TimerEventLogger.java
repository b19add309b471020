package app.timer.ui;

import w4.EventCallback;
import w4.UiEvent;

public final class TimerEventLogger implements EventCallback {
    public static final TimerEventLogger instance;

    @Override
    public final void onEvent(UiEvent event) {
        String tag = TimerFragment.TAG;
    }

    static {
        instance = new TimerEventLogger();
    }
}
