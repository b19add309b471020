package com.privelor.dminder.utils;

import geo.util.SharedInstanceHolder;

/**
 * Gives the app's one event bus.
 */
public final class BusProvider {
    private BusProvider() {
    }

    public static EventBus instance() {
        return SharedInstanceHolder.instance;
    }
}
