/*
 * Tracks a running sun-exposure timer and notifies listeners as it goes. Each tick measures the
 * time since lastStart and asks the host for the dose so far. It then updates the remaining time
 * and percent progress in the shared TimerState and fires Progress. The target in
 * controller.targetOverride is read either as a dose or as minutes.
 */
package com.privelor.solar.timer;

import app.solar.UvContext;

import app.timer.ui.TotalDoseComputer;

import app.melvato.DoseCalculator;
import app.melvato.TimerCallback;
import app.melvato.TimerListener;
import app.melvato.TimerState;
import app.melvato.TimerController;

import com.privelor.solar.SolarSession;

import geo.util.ClockKt;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * timer logic
 */
public class ExposureTimer implements TimerCallback, Serializable {

    /**
     * Listeners are called in no set order. If one is added or removed from inside onEvent, the
     * HashSet iterator in fireEvent throws ConcurrentModificationException.
     */
    public final Set<TimerListener> listeners = new HashSet<>();
    /**
     * Field initializers run before the constructor body, so the controller receives this while
     * host is still null.
     */
    public final TimerController controller = new TimerController(this);
    public static final Logger log = LoggerFactory.getLogger( ExposureTimer.class);


    public final void fireEvent(TimerEvent event){
        for(TimerListener listener : listeners)
            listener.onEvent(event);
    }

    /**
     * Does nothing unless stats.active is set. When it is, lastStart must be non-null, and host
     * must be a TotalDoseComputer or the cast throws ClassCastException.
     */
    public void tick(){
        if (stats.active) {
            double elapsed = ClockKt.currentDate().getTime() - lastStart.getTime();
            stats.elapsedMillis = (long) elapsed;
            stats.doseProfile = ((TotalDoseComputer) host).computeDose();
            // The dose rule applies only when minutes is 2; then rate.amount is read per minute
            // because of the 60000 scaling. Example: a target of 1000, a current dose of 400 and a
            // rate of 50 give 600 / 50 × 60000 = 720,000 ms. Otherwise the target is minutes: a
            // target of 20 with 300,000 ms elapsed gives 1,200,000 − 300,000 = 900,000.
            stats.remainingMillis = (controller.targetOverride.minutes == 2) ? ((long) (((controller.targetOverride.dose - stats.doseProfile.value) / stats.rate.amount) * 60000.0)) : ((long) (controller.targetOverride.dose * 60000.0 - (double) stats.elapsedMillis));
            // Elapsed minutes are the progress only when minutes is 1. Example: 5 minutes against
            // a target of 20 gives a factor of 25.
            double progress = (controller.targetOverride.minutes == 1) ? elapsed / 60000.0 : stats.doseProfile.value;
            stats.factor = (float) (progress * 100.0 / controller.targetOverride.dose);
            fireEvent(TimerEvent.Progress);
        }
    }

    public final TimerState stats = new TimerState();
    public final DoseCalculator host;
    public ExposureTimer(DoseCalculator hostIn) { host = hostIn; }


    public Date startTime;
    public Date lastStart;
    public Date lastTick;
    public UvContext state;
    public SolarSession session;
    /** Earliest start a start offset may reach (the start of the D window). */
    public Date earliestStart;
}
