package bus;

import events.EventDispatcher;

/**
 * Holds the app's one event bus.
 */
public final class BusProvider {
    public static final EventDispatcher dispatcher = new EventDispatcher();

    private BusProvider() {
    }
}
