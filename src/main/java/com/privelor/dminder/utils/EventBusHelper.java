package com.privelor.dminder.utils;

import java.util.ArrayList;
import java.util.List;

public class EventBusHelper {

    /**
     * Even if there are a couple of sticky Events of that type only one is returned!
     * @param eventType
     * @param <T>
     * @return
     */
    public static <T> T getStickyEventAndRemove(Class<T> eventType) {
        T event = BusProvider.instance().getStickyEvent(eventType);

        if (event != null) {
            BusProvider.instance().removeStickyEvent(event);
        }

        return event;
    }


    public static <T> List<T> getAllStickyEventsAndRemove(Class<T> eventType) {
        List<T> allEvents = new ArrayList<T>();

        // Ends only when a lookup returns null, so each removal must change what the next lookup
        // returns.
        while(true) {
            T event = getStickyEventAndRemove(eventType);
            if(event == null)
                break;
            else
                allEvents.add(event);
        }

        return allEvents;
    }

    /**
     * The list holds at most one element.
     */
    public static <T> List<T> getAllStickyEvents(Class<T> eventType) {
        List<T> allEvents = new ArrayList<T>();

        // events are not removed here, so the same one would be returned on every call
        T event = getStickyEvent(eventType);
        if(event != null)
            allEvents.add(event);

        return allEvents;
    }

    public static <T> T getStickyEvent(Class<T> eventType) {
        return BusProvider.instance().getStickyEvent(eventType);
    }

    public static void removeSticky(Object event) {
        BusProvider.instance().removeStickyEvent(event);
    }
}
