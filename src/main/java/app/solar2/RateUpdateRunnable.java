package app.solar2;

import android.util.Log;

import app.solar.GenerationRate;
import app.timer.ui.TotalDoseComputer;

import geo.util.ClockKt;

/**
 * Recomputes the rate about once a minute. resumed is checked only before each pass, so the loop
 * can end up to a minute after it turns false.
 */
public class RateUpdateRunnable implements Runnable {
    public final SolarRateUpdateManager manager;

    public RateUpdateRunnable(SolarRateUpdateManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        while (manager.resumed) {
            GenerationRate rate = manager.computeRate();
            TotalDoseComputer computer = (TotalDoseComputer) manager.rateComponent;
            Log.i(
                    "TotalDWithVarRateComp",
                    "Received rate updates :" + rate + " existing rate: " + computer.rate.amount);
            // On a change, the total so far is frozen into dose before the rate and start
            // time change. Earlier dose thus keeps the old rate.
            if (rate.amount != computer.rate.amount) {
                computer.dose = computer.computeDose();
                computer.lastDate = ClockKt.currentDate();
                computer.rate = rate;
            }
            try {
                Thread.sleep(60000L);
            } catch (InterruptedException e) {
                Log.e("SolarRateUpdateManager", "Error updating generation rate.");
            }
        }
    }
}
