package app.report;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public final class EmptyEventListener implements OnInitializationCompleteListener {

    /**
     * One shared instance; onInitializationComplete ignores the status, so every caller can reuse it.
     */
    public static final EmptyEventListener instance = new EmptyEventListener();

    @Override public final void onInitializationComplete(InitializationStatus status) {
        String tag = ReportsFragment.TAG;
    }
}
