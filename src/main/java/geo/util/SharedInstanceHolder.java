/*
 * Exposes one EventBus and creates EventBus.instance if needed when this class initializes. The
 * value is captured once, so a later reassignment of EventBus.instance is not seen here.
 */
package geo.util;

import com.privelor.dminder.utils.EventBus;

public final class SharedInstanceHolder
{
    public static final EventBus instance;
    
    static {
        // Double-checked creation reuses any existing EventBus.instance before creating one.
        if (EventBus.instance == null) {
            synchronized (EventBus.class) {
                if (EventBus.instance == null) {
                    EventBus.instance = new EventBus();
                }
            }
        }
        instance = EventBus.instance;
    }
}
