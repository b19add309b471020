/*
 * Callback with a single no-argument method for reacting to session creation.
 */
package com.privelor.dminder.events;

public interface SolarSessionListener {
    void onNewSessionCreated();
}
