package support;

import app.solar.UvContext;

/**
 * Posted (sticky) when a sun session has been saved; carries the session's user, site and skin
 * exposure.
 */
public class SessionEvent {
    public final UvContext context;

    public SessionEvent(UvContext context) {
        this.context = context;
    }
}
