/*
 * Computes the current dose rate from the latest solar conditions. Conditions arrive when
 * CurrentConditionsReceiver calls setConditions, or they are loaded from LocationStorage when the
 * receiver is registered. Mode enter and exit events register and unregister the receiver with the
 * context they bring. RateUpdateRunnable polls computeRate once a minute while resumed is true and
 * pushes changed rates into rateComponent. The synchronized methods share the instance lock, so a
 * broadcast cannot replace conditions halfway through a computation.
 */
package app.solar2;

import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import app.gesture.CurrentConditionsReceiver;
import app.premium.AppModeListener;
import app.solar.GenerationRate;
import app.solar.SolarConditions;
import app.solar.UvContext;
import app.solar.UvDoseCalculator;

import com.privelor.solar.Site;

import java.io.Serializable;

import premium.AppModeHost;
import storage.LocationStorage;

/**
 * Holds current solar conditions for rate computation, received by broadcast. Registers itself for
 * mode changes when the context is an AppModeHost.
 */
public class SolarRateUpdateManager implements ConditionsListener, AppModeListener, Serializable {

    public final CurrentConditionsReceiver receiver;
    /**
     * Read by RateUpdateRunnable's loop on another thread; volatile so a change is seen there.
     * onModeEnter acts only while it is true.
     */
    public volatile boolean resumed;
    public boolean receiverRegistered;
    public UvContext calculator;
    public SolarConditions conditions;
    public Site site;
    public Context context;
    /**
     * RateUpdateRunnable casts this to TotalDoseComputer, so it must be one whenever that runnable
     * runs.
     */
    public DoseUpdateListener rateComponent;

    public SolarRateUpdateManager(Context context) {
        resumed = false;
        receiverRegistered = false;
        this.context = context;
        // Only an AppModeHost context delivers mode callbacks; with any other context, computeRate
        // registers the receiver on demand.
        if (context instanceof AppModeHost) {
            AppModeHost activity = (AppModeHost) context;
            activity.registerListener(this);
        }
        receiver = new CurrentConditionsReceiver(this);
    }

    @Override
    public void onModeEnter(Context context) {
        if (resumed) {
            this.context = context;
            Log.d("SolarRateUpdateManager", "OnResume called, register receiver ...");
            registerReceiver();
        }
    }

    @Override
    public void onModeExit(Context context) {
        // Also unregisters when resumed is false, as long as a receiver is still registered.
        if (resumed || receiverRegistered) {
            this.context = context;
            Log.d("SolarRateUpdateManager", "OnPause called, unregister receiver ...");
            unregisterReceiver();
        }
    }

    public synchronized GenerationRate computeRate() {
        Log.i("SolarRateUpdateManager", "recalculate rate ...");
        // Registering also loads stored conditions, so the next check may now pass.
        if (conditions == null) registerReceiver();
        GenerationRate rate;

        if (conditions == null) {
            Log.d("SolarRateUpdateManager", "Conditions are null");
            // Without conditions, the site keeps whatever values it last had when the calculator
            // runs.
            rate = new UvDoseCalculator(calculator).computeDose();
        } else {
            // The site is updated before the calculator runs. uvSample may be null, but uvComputed
            // is read in the log below.
            site.setCurrentElevationAngle(conditions.elevationAngle);
            site.setCurrentUVIndexSample(conditions.uvSample);
            site.setUvIndexComputed(conditions.uvComputed);
            rate = new UvDoseCalculator(calculator).computeDose();
            Log.d(
                    "SolarRateUpdateManager",
                    "computed: "
                            + conditions.uvComputed.getValue()
                            + " vs sample: "
                            + (conditions.uvSample != null ? conditions.uvSample.getValue() : "0")
                            + " new rate: "
                            + rate.amount);
        }
        return rate;
    }

    public final synchronized void registerReceiver() {
        if (receiverRegistered) {
            Log.d("SolarRateUpdateManager", "Receiver already registered");
            return;
        }
        // The flag is set before the call, so repeated calls return early.
        receiverRegistered = true;
        context.registerReceiver(
                receiver, new IntentFilter("com.privelor.dminder.CurrentSolarConditions"));
        // Stored conditions, possibly null, stand in until a broadcast arrives.
        conditions = LocationStorage.getConditions(context);
    }

    public final synchronized void unregisterReceiver() {
        if (receiverRegistered) {
            // A failure is only logged and the flag is cleared anyway, so a later registerReceiver
            // registers again.
            try {
                context.unregisterReceiver(receiver);
            } catch (Exception e) {
                Log.d(
                        "SolarRateUpdateManager",
                        "error unregistering rate manager: " + e.toString());
            }
            receiverRegistered = false;
        }
    }

    @Override
    public synchronized void setConditions(SolarConditions conditions) {
        this.conditions = conditions;
    }
}
