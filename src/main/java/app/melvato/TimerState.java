/*
 * Mutable, serializable holder of timer fields with public access and no logic. It carries the
 * active and counting-down flags, the burn range, target dose, time counters, a status message and
 * a dose profile.
 */
package app.melvato;

import app.solar.GenerationRate;
import app.solar.IntHolder;

import com.privelor.util.Range;

import java.io.Serializable;

public class TimerState implements Serializable {
    public boolean            active;
    public boolean            countingDown;

    public Range<Integer>            burnRange;
    public int                         altitudePercent = TimerDefaults.DEFAULT_VALUE;
    public GenerationRate              rate;
    public double                      targetDose = TimerDefaults.DEFAULT_VALUE;
    public double                      maxMinutes = TimerDefaults.DEFAULT_VALUE;
    public float                       factor;
    public long                        elapsedMillis;
    public long remainingMillis;
    /**
     * Starts as an empty string rather than null.
     */
    public String                   statusMessage = "";

    public IntHolder doseProfile;


}
