package app.timer.ui;

import androidx.fragment.app.p_2;

import app.melvato.DoseEntry;
import app.melvato.TimerListener;
import app.melvato.TimerState;
import app.melvato.MelvaToCalculator;

/**
 * Implemented by the hosting activity. Both fragments cast their activity to it and throw
 * ClassCastException when it does not implement it.
 */
public interface TimerHandler {
    void addFragment(p_2 f);
    void addDisplayListener(TimerListener listener);
    void openSkinSettings(p_2 from);
    void openOvercastSettings(p_2 from);
    void onTimerTick();
    void addStateListener(DoseEntry listener);
    TimerState getTimerData();
    MelvaToCalculator getSolarState();
    void setTimerRunning(boolean state);
    void removeDisplayListener(TimerListener listener);
    void resetTurnover();
    boolean isActivityPaused();

    void onBurnWarningShown();
}
