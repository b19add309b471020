/*
 * Contract of a sun-exposure session timer: settings changes arrive through onFieldChange,
 * listeners hear of display changes, and start, refreshDisplay and end drive one session.
 */
package com.privelor.solar.timer;

import com.privelor.solar.SolarSession;

import java.util.Date;

public interface SunExposureTimer {

    void onFieldChange(TimerField field);

    SunExposureTimerSettings getTimerSettings();

    SunExposureTimerDisplay getTimerDisplay();

    TotalDComputer getTotalDComputer();

    void registerListener(TimerDisplayChangeListener listener);

    void unRegisterListener(TimerDisplayChangeListener listener);

    boolean hasData();

    void refreshDisplay();

    void start();

    SolarSession end();

    void countDown(boolean countDown);

    void setDWindow(Date windowBegin, Date windowEnd);

    boolean shouldEndTheSession();
}
