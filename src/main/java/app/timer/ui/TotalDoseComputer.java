/*
 * Tracks a sun dose that grows at a rate over time. Between start and end, computeDose adds the
 * rate times the minutes since the last rate update, or since start, to the stored dose. The rate
 * comes from a SolarRateUpdateManager built in the constructor, and conditions arrive through
 * setConditions.
 */
package app.timer.ui;

import android.content.Context;
import android.util.Log;

import app.gesture.CurrentConditionsReceiver;
import app.solar.GenerationRate;
import app.solar.IntHolder;
import app.solar.SolarConditions;
import app.solar.UvContext;
import app.solar2.ConditionsListener;
import app.solar2.DoseUpdateListener;
import app.solar2.SolarRateUpdateManager;
import geo.util.ClockKt;
import app.melvato.DoseCalculator;

import java.io.Serializable;
import java.util.Date;

public class TotalDoseComputer implements DoseCalculator, DoseUpdateListener, ConditionsListener
        , Serializable {

    public final Context context;
    public final SolarRateUpdateManager doseSource;
    public GenerationRate rate;
    public IntHolder dose;
    public Date startDate;
    public Date endDate;
    public Date lastDate;
    public UvContext rateSource;
    public SolarConditions conditions;
    
    public TotalDoseComputer(Context context) {
        this.context = context;
        doseSource = new SolarRateUpdateManager(context);
        new CurrentConditionsReceiver(this);
    }

    public GenerationRate getRate() {
        return doseSource.computeRate();
    }
    
    public IntHolder computeDose() {
        // Before start or after end no time is added, and the stored holder is returned as it is.
        if (startDate == null || endDate != null)
            return dose;
        // count only from the last rate update, so minutes at an earlier rate are not counted again
        Date from = lastDate != null ? lastDate : startDate;
        Date to = ClockKt.currentDate();
        Log.d("TotalDWithVarRateComp", "Calculate D from " + from + ", to " + to);
        float mins = (float) (to.getTime() - from.getTime()) / (float) 60000;
        // Example: rate 150 over 4 minutes adds 600, so a stored 1000 gives 1600. Results are
        // capped at 20000 and returned in a new holder, leaving the stored dose unchanged.
        int d = Math.round(rate.amount * mins);
        Log.d("TotalDWithVarRateComp",
                "Rate: " + rate.amount + " mins: " + mins + " total D " + (dose.value + d));
        return new IntHolder(Math.min(dose.value + d, 20000));
    }

    @Override
    public void setConditions(SolarConditions conditions) {
        Log.i("TotalDWithVarRateComp", "Update conditions at the rate computer");
        this.conditions = conditions;
    }
}
