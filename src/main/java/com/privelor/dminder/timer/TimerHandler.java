/*
 * Declares what the host activity supplies to the timer fragment: the timer display and settings,
 * timer events such as end, pause, resume, warning and mode switch, view clicks, and listener
 * registration for display changes.
 */
package com.privelor.dminder.timer;

import androidx.fragment.app.Fragment;

import com.privelor.solar.timer.SunExposureTimerDisplay;
import com.privelor.solar.timer.SunExposureTimerSettings;
import com.privelor.solar.timer.TimerDisplayChangeListener;
import com.privelor.solar.timer.TimerTarget;

public interface TimerHandler {
    SunExposureTimerDisplay getTimerDisplay();
    SunExposureTimerSettings getTimerSettings();
    void onTimerEnd();
    void refreshDisplay();
    void onWarningUserAboutBurningTime();
    void onTimerPaused();
    void onTimerResumed();
    void registerListener(TimerDisplayChangeListener listener);
    void unRegisterListener(TimerDisplayChangeListener listener);
    void onTargetChanged(TimerTarget newTimerTarget);
    /**
     * The burn-warning receiver checks this and ignores warnings once the timer has ended.
     */
    boolean isTimerEnded();
    void onExposedSkinViewClick(Fragment parentFragment);
    void onUVILabelClicked(Fragment parentFragment);
    void onSkinImageClick(Fragment parentFragment);
    void onOvercastViewClick(Fragment parentFragment);

    void onCountDownChanged(boolean countDown);
}
