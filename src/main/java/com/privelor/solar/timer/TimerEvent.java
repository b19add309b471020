/*
 * Kinds of change sent to ExposureTimer listeners; tick fires Progress.
 */
package com.privelor.solar.timer;

public enum TimerEvent {
    StartOffset, ExposedSkin, Ozone, UVIndex, Overcast, Location, ElevationAngle, Target, RecommendedTime, Progress
}
