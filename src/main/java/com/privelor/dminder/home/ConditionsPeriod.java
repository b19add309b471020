/*
 * Lists three periods for solar conditions: Daytime, InDWindow and NightTime.
 */
package com.privelor.dminder.home;

@SuppressWarnings("WeakerAccess")
public enum ConditionsPeriod {
    Daytime, InDWindow, NightTime
}
