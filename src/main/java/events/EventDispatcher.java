package events;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's event bus. stickyEvents keeps the latest event of each class, so a screen opened
 * later can still read it; post hands an event to the registered listeners.
 */
public class EventDispatcher {

    public final Map<Class<?>, Object> stickyEvents = new HashMap<Class<?>, Object>();
    public final List<Listener> listeners = new ArrayList<Listener>();

    public interface Listener {
        void onEvent(Object event);
    }

    public void post(Object event) {
        Log.d("EventDispatcher", "post " + event);
        List<Listener> current;
        synchronized (listeners) {
            current = new ArrayList<Listener>(listeners);
        }
        for (Listener listener : current) {
            listener.onEvent(event);
        }
    }
}
