package com.privelor.dminder.events;

/**
 * Event signalling that the solar conditions resolution status has changed.
 */
public class SolarConditionResolutionStatusChangedEvent {
}
