/*
 * Changed input or display part, passed from settings through the timer to listeners.
 */
package com.privelor.solar.timer;

public enum TimerField {
    StartOffset,
    ExposedSkin,
    Ozone,
    UVIndex,
    Overcast,
    Location,
    ElevationAngle,
    Target,
    RecommendedTime,
    Progress;
}
