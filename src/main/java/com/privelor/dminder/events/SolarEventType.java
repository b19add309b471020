/*
 * Solar event kinds: new day, window open, window close, solar noon.
 */
package com.privelor.dminder.events;

public enum SolarEventType {
    NewDay, WindowOpen, WindowClose, SolarNoon
}
