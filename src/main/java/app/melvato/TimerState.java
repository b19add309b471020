package app.melvato;

import app.solar.GenerationRate;
import app.solar.IntHolder;

import com.privelor.util.Range;

import java.io.Serializable;

public class TimerState implements Serializable {
    public boolean            active;
    public boolean            finished;

    public Range<Integer>            burnRange;
    public int                         spf        = TimerDefaults.DEFAULT_VALUE;
    public GenerationRate              rate;
    public double                      targetDose = TimerDefaults.DEFAULT_VALUE;
    public double                      maxMinutes = TimerDefaults.DEFAULT_VALUE;
    public float                       factor;
    public long                        startMillis;
    public long endMillis;
    public String                   statusMessage = "";

    public IntHolder doseProfile;


}
