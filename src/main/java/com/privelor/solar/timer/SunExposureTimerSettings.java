/*
 * Holds the inputs of one timer and reports each change: every setter except setUser stores its
 * value and then calls the owning timer's onFieldChange with the matching TimerField, so the timer
 * recomputes at once. Because the timer ignores changes until both user and location are set, and
 * setUser notifies nothing, a user set last takes effect only with the next setter call.
 */
package com.privelor.solar.timer;

import com.privelor.dminder.model.User;
import com.privelor.solar.GeneralGeoLocation;

import java.io.Serializable;

/**
 * Helper to capture settings in normalized purpose built fields.
 */
public class SunExposureTimerSettings implements Serializable{

    private int percentageOfExposedSkin;

    /**
     * Copied onto the site as its overcast level whenever an Overcast change, or any field the
     * timer's switch handles before it, is reported.
     */
    private int overcast;
    /**
     * In minutes; the timer back-dates the session start by this much when positive.
     */
    private int startTimeOffset;

    /**
     * Null means no target; the timer then computes its own time and D limits.
     */
    private TimerTarget target;
    private int uvIndex;
    private GeneralGeoLocation location;
    private int ozone;
    private double currentElevationAngle;

    private User user;
    /**
     * Owner told about every change, fixed at construction.
     */
    private SunExposureTimer timer;

    public SunExposureTimerSettings(SunExposureTimer timer) {
        this.timer = timer;
    }

    private void updateTimer(TimerField field) {
        timer.onFieldChange(field);
    }

    public int getPercentageOfExposedSkin() {
        return percentageOfExposedSkin;
    }

    public void setPercentageOfExposedSkin(int percentageOfExposedSkin) {
        this.percentageOfExposedSkin = percentageOfExposedSkin;
        updateTimer(TimerField.ExposedSkin);
    }

    public int getOvercast() {
        return overcast;
    }

    public void setOvercast(int overcast) {
        this.overcast = overcast;
        updateTimer(TimerField.Overcast);
    }

    public int getStartTimeOffset() {
        return startTimeOffset;
    }

    public void setStartTimeOffset(int startTimeOffset) {
        this.startTimeOffset = startTimeOffset;
        updateTimer(TimerField.StartOffset);
    }

    public GeneralGeoLocation getLocation() {
        return location;
    }

    public void setLocation(GeneralGeoLocation location) {
        this.location = location;
        updateTimer(TimerField.Location);
    }

    public double getCurrentElevationAngle() {
        return currentElevationAngle;
    }

    public void setCurrentElevationAngle(double currentElevationAngle) {
        this.currentElevationAngle = currentElevationAngle;
        updateTimer(TimerField.ElevationAngle);
    }

    public int getUvIndex() {
        return uvIndex;
    }

    public void setUvIndex(int uvIndex) {
        this.uvIndex = uvIndex;
        updateTimer(TimerField.UVIndex);
    }

    public int getOzone() {
        return ozone;
    }

    public void setOzone(int ozone) {
        this.ozone = ozone;
        updateTimer(TimerField.Ozone);
    }

    public TimerTarget getTarget() {
        return target;
    }

    public void setTarget(TimerTarget target) {
        this.target = target;
        updateTimer(TimerField.Target);
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
