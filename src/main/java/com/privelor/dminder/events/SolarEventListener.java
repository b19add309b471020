/*
 * Callbacks for window open and close, solar noon and day change.
 */
package com.privelor.dminder.events;

public interface SolarEventListener {
    void onDWindowOpen();

    void onSolarNoon();

    void onDayChanged();

    void onDWindowClose();
}
