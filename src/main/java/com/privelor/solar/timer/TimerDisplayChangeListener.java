/*
 * Told which field changed after the timer updated its display.
 */
package com.privelor.solar.timer;

import java.io.Serializable;

public interface TimerDisplayChangeListener extends Serializable {
    public void onDisplayChange(TimerField timerField);

}
