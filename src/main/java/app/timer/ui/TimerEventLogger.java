/*
 * Single shared listener for the ads SDK's initialization callback, whose handler only reads the
 * timer fragment's tag into a local variable.
 */
package app.timer.ui;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class TimerEventLogger implements OnInitializationCompleteListener {
    public static final TimerEventLogger instance;

    @Override
    public final void onInitializationComplete(InitializationStatus event) {
        String tag = TimerFragment.TAG;
    }

    static {
        instance = new TimerEventLogger();
    }
}
