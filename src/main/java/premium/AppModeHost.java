package premium;

import app.premium.AppModeListener;

/**
 * A host (the timer activity) that tells registered listeners when it enters and leaves the
 * foreground.
 */
public interface AppModeHost {
    void registerListener(AppModeListener listener);
}
