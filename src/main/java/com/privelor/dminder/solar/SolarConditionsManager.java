/*
 * Repeatedly computes solar conditions for a fixed pair of coordinates on a background thread and
 * hands each result to a delegate. startUpdates launches the loop, the UpdateDelayCoordinator
 * decides how long to sleep after each sample, and stopUpdates clears the shared volatile flag
 * that the loop checks.
 */
package com.privelor.dminder.solar;

import android.util.Log;

import app.solar.Coordinates;
import com.privelor.solar.DefaultUpdateDelayCoordinator;
import com.privelor.solar.GeneralGeoLocation;
import com.privelor.solar.SolarConditions;
import com.privelor.solar.SolarPositionCalculator;
import com.privelor.solar.UpdateDelayCoordinator;

public class SolarConditionsManager {

    private final Coordinates coordinates;
    private final String logTag = "SolarConditionsManager";
    private UpdateDelayCoordinator delayCoordinator;
    private SolarConditionsUpdateDelegate delegate;
    private SolarConditions currentConditions;
    private volatile boolean updating = false;


    public SolarConditionsManager(Coordinates coordinates) {
        this.coordinates = coordinates;
        this.delayCoordinator = new DefaultUpdateDelayCoordinator();
    }

    public void setDelegate(SolarConditionsUpdateDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * kick off the updates that continue until stopUpdates is called
     */
    public void startUpdates() {
        // The delegate must be set before this runs, because the loop calls it on every pass. Each
        // call starts another thread, and all threads share the one flag, so a single stopUpdates
        // ends every loop.
        updating = true;
        Runnable updateTask = new Runnable() {
            @Override
            public void run() {
                while (updating) {
                    GeneralGeoLocation location = new GeneralGeoLocation.Builder()
                            .latitude(coordinates.latitude)
                            .longitude(coordinates.longitude).build();
                    SolarPositionCalculator spc = new SolarPositionCalculator();
                    currentConditions = spc.getCurrentConditions(location);
                    Log.d(logTag, "solar conditions update sent out: " + currentConditions);
                    delegate.didUpdateSolarConditions(currentConditions);
                    try {
                        long delay  = delayCoordinator.computeDelay(currentConditions);
                        // An interrupted sleep is ignored and the loop simply recomputes. After
                        // stopUpdates a thread still finishes its current sleep before it exits.
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                    }
                }
            }
        };
        new Thread(updateTask).start();
    }

    /**
     * Stops any and all updates
     */
    public void stopUpdates() {
        updating = false;
    }

}
