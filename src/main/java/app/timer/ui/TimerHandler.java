/*
 * Contract the timer fragments need from their host activity; both cast the activity to it in
 * onAttach and throw ClassCastException otherwise. Through it they read timer and solar state,
 * register display listeners, open settings screens and end the session.
 */
package app.timer.ui;

import androidx.fragment.app.Fragment;

import app.melvato.DoseEntry;
import app.melvato.TimerListener;
import app.melvato.TimerState;
import app.melvato.TimerController;

public interface TimerHandler {
    void addFragment(Fragment f);
    void addDisplayListener(TimerListener listener);
    void openSkinSettings(Fragment from);
    void openOvercastSettings(Fragment from);
    void onTimerTick();
    void addStateListener(DoseEntry listener);
    TimerState getTimerData();
    TimerController getSolarState();
    void setTimerRunning(boolean state);
    void removeDisplayListener(TimerListener listener);
    void endSession();
    boolean isActivityPaused();

    void onBurnWarningShown();
}
