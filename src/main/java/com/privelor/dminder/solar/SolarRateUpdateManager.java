/*
 * Recomputes a sunbather's generation rate on a background loop and pushes each result to a
 * SolarRateUpdateDelegate. Solar conditions come from a broadcast receiver built around this
 * manager, whose didUpdateSolarConditions stores them, or from the data store whenever the
 * receiver is registered. Each rate pass copies the latest conditions into the site before
 * computing. Activity pause and resume unregister and re-register the receiver, and addDelegate
 * must run before startUpdatingRate.
 */
package com.privelor.dminder.solar;

import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import com.privelor.dminder.application.ActivityLifeCycleEventListener;
import com.privelor.dminder.application.ActivityLifeCycleEventPublisher;
import com.privelor.dminder.events.SolarConditionsBroadcastReceiver;
import com.privelor.dminder.store.DminderDataStore;
import com.privelor.solar.GenerationRate;
import com.privelor.solar.Site;
import com.privelor.solar.SolarConditions;
import com.privelor.solar.SolarRateComputer;
import com.privelor.solar.SunBather;

import java.io.Serializable;

public class SolarRateUpdateManager implements SolarConditionsUpdateDelegate, ActivityLifeCycleEventListener, Serializable {

    private static final String TAG = "SolarRateUpdateManager";

    /**
     * Sleep between rate passes, one minute by default. The loop rereads it on every pass, so
     * setDelay takes effect after the current sleep.
     */
    private long delay = 1000 * 60; //milliseconds
    private SolarRateUpdateDelegate delegate;

    private SolarConditionsBroadcastReceiver broadcastReceiver;
    private SolarConditions currentConditions;

    private volatile boolean updating = false;
    private boolean receiverRegistered = false;
    private transient volatile int generation;
    private transient boolean paused;

    private Site currentSite;
    private SunBather.Builder sunBatherBuilder;
    private SunBather sunBather;

    private Context context;

    public SolarRateUpdateManager(Context context) {
        this.context = context;
        if( context instanceof ActivityLifeCycleEventPublisher ) {
            ((ActivityLifeCycleEventPublisher) context).registerListener(this);

        }
        broadcastReceiver = new SolarConditionsBroadcastReceiver(this);
    }

    public void setDelay(long delayMilliseconds) {
        this.delay = delayMilliseconds;
    }

    public void addDelegate(SunBather sunBather, SolarRateUpdateDelegate delegate) {
        // Only the user and skin exposure are copied into a new builder. The site returned here is
        // the one getCurrentRate later writes conditions into.
        sunBatherBuilder = new SunBather.Builder().user(sunBather.getUser()).percentageSkinExposed(sunBather.getPercentageSkinExposed());
        currentSite = sunBather.getSite();
        //just want to keep a reference to this one.
        this.sunBather = sunBather;
        this.delegate = delegate;
    }

    public void startUpdatingRate() {
        if (updating)
            return;

        registerReceiver();

        updating = true;
        // Example: a start captures run 1, then a stop, then another start captures run 2. The
        // first thread wakes from its sleep, sees 1 != 2 and exits, even though updating is true
        // again.
        final int run = ++generation;
        Runnable updateTask = new Runnable() {
            @Override
            public void run() {
                while (updating && run == generation) {
                    GenerationRate nextGenerationRate = getCurrentRate();
                    updateListener(nextGenerationRate);
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        Log.e(TAG, "Error updating generation rate.");
                    }
                }
            }
        };
        new Thread(updateTask).start();
    }

    public GenerationRate getCurrentRate() {
        Log.i(TAG, "recalculate rate ...");

        // When there are no conditions and the manager is not paused, registering the receiver
        // also loads the last stored conditions, so this pass can use them.
        synchronized (this) {
            if (currentConditions == null && !paused) {
                registerReceiver();
            }
        }
        SolarConditions current = currentConditions;
        GenerationRate newRate;

        // With no conditions, the rate is computed from the sunbather's existing site values.
        if (current == null) {
            Log.d(TAG, "Conditions are null");
            newRate = new SolarRateComputer(sunBather).getCurrentRate();
        }
        else {
            //update the site from the conditions sample.
            currentSite.setCurrentElevationAngle( current.getElevationAngle() );
            currentSite.setCurrentUVIndexSample( currentConditions.getSampledUVIndex() );
            currentSite.setUvIndexComputed( currentConditions.getComputedUvIndex() );

            newRate = new SolarRateComputer(sunBather).getCurrentRate();

            // A null sampled UV index is logged as 0.
            Log.d(TAG, "computed: " + currentConditions.getComputedUvIndex().getValue() +
                    " vs sample: " + ( currentConditions.getSampledUVIndex() != null ? currentConditions.getSampledUVIndex().getValue() : "0" ) +
                    " new rate: " + newRate.getAmount() );
        }
        return newRate;
    }

    private void updateListener(GenerationRate nextGenerationRate) {
        delegate.didUpdateRate(nextGenerationRate);

    }

    public void stopUpdatingRate() {
        if (!updating)
            return;
        updating = false;
        unregisterReceiver();

    }

    @Override
    public void didUpdateSolarConditions( SolarConditions solarConditions) {
        currentConditions = solarConditions;

    }

    @Override
    public synchronized void onResume(Context context) {
        paused = false;
        if (updating) {
            this.context = context;
            Log.d(TAG, "OnResume called, register receiver ...");
            registerReceiver();
        }
    }

    @Override
    public synchronized void onPause(Context context) {
        paused = true;
        // Also unregisters a receiver that getCurrentRate left registered while no loop is
        // running.
        if (updating || receiverRegistered) {
            this.context = context;
            Log.d(TAG, "OnPause called, unregister receiver ...");
            unregisterReceiver();
        }
    }

    public Context getContext(){
        return context;
    }

    /**
     * The flag is set before registering, so repeat calls do nothing. Every registration also
     * reloads conditions from DminderDataStore, replacing any value received earlier.
     */
    private synchronized void registerReceiver() {
        if (receiverRegistered) {
            Log.d(TAG, "Receiver already registered");
            return;
        }
        receiverRegistered = true;
        context.registerReceiver(broadcastReceiver,
                new IntentFilter("com.privelor.dminder.CurrentSolarConditions"));

        //must remember to undo this in the onPause callback!
        currentConditions = DminderDataStore.getSolarConditions(context);
    }

    private synchronized void unregisterReceiver() {
        if (!receiverRegistered) return;
        // Any failure to unregister is only logged, and the flag is cleared either way so a later
        // register can proceed.
        try {
            context.unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            Log.d(TAG,"error unregistering rate manager: " + e.toString());
        }
        receiverRegistered = false;
    }


}
