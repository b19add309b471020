package app.report;

import app.event.EventCallback;
import app.event.UiEvent;

public final class EmptyEventListener implements EventCallback {

    /**
     * One shared instance; onEvent ignores the event, so every caller can reuse it.
     */
    public static final EmptyEventListener instance = new EmptyEventListener();

    @Override public final void onEvent(UiEvent event) {
        String tag = ReportsFragment.TAG;
    }
}
