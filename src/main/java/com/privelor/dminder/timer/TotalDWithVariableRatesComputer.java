/*
 * Totals the D of a timed session with a rate that is constant between updates: totalD holds the D
 * up to rateLastUpdate, and getSessionTotalD adds the current rate times the minutes since then.
 * setSunBather must come before sessionDidStart, because it registers for rate updates and the
 * catch-up for past time uses the sun bather. sessionDidStart resets the totals, fills in elapsed
 * time when the start lies at least a minute away, and starts rate updates. Each didUpdateRate
 * closes the old segment, and sessionDidEnd freezes the total.
 */
package com.privelor.dminder.timer;

import android.content.Context;
import android.util.Log;

import com.privelor.dminder.events.SolarConditionsBroadcastReceiver;
import com.privelor.dminder.model.UviResult;
import com.privelor.dminder.solar.SolarConditionsUpdateDelegate;
import com.privelor.dminder.solar.SolarRateUpdateDelegate;
import com.privelor.dminder.solar.SolarRateUpdateManager;
import com.privelor.dminder.store.DminderDataStore;
import com.privelor.dminder.utils.SystemClock;
import com.privelor.solar.GenerationRate;
import com.privelor.solar.SolarConditions;
import com.privelor.solar.SolarPositionCalculator;
import com.privelor.solar.SolarRateComputer;
import com.privelor.solar.SunBather;
import com.privelor.solar.UVIndexSample;
import com.privelor.solar.VitaminDAmount;
import com.privelor.solar.timer.TotalDComputer;

import java.io.Serializable;
import java.util.Date;

/**
 * Computes the total D generated using the rate and total D protocol.
 */
public class TotalDWithVariableRatesComputer implements TotalDComputer, SolarRateUpdateDelegate, SolarConditionsUpdateDelegate, Serializable {

    private static final String TAG = "TotalDWithVarRateComp";
    private final SolarRateUpdateManager solarRateUpdateManager;
    private Date start;
    private Date end;
    private VitaminDAmount totalD;
    private GenerationRate rate;
    private Date rateLastUpdate;
    private SunBather sunBather;
    private Context context;
    private SolarConditionsBroadcastReceiver broadcastReceiver;
    private SolarConditions currentConditions;

    /**
     * Constructor.
     *
     * @param context
     */
    public TotalDWithVariableRatesComputer(Context context) {
        this.context = context;
        this.solarRateUpdateManager = new SolarRateUpdateManager(context);
        this.broadcastReceiver = new SolarConditionsBroadcastReceiver(this);
    }

    /**
     * The rate starts at 0, so accrual begins only when a computed or delivered rate arrives.
     */
    public void sessionDidStart(Date start) {
        this.start = start;

        this.rateLastUpdate = this.start;
        this.totalD = new VitaminDAmount(0);
        this.rate = new GenerationRate(0);

        // if the session started in the past, compute the total D for the minutes already elapsed
        if (!isStartedNow(start)) {
            calculateTotalDForPreviousTime();
        }

        this.solarRateUpdateManager.startUpdatingRate();
    }

    /**
     * Any start within a minute of now, in either direction, counts as now: a start 59 seconds ago
     * gets no catch-up.
     */
    private boolean isStartedNow(Date start) {

        Date now = SystemClock.getCurrentTime();
        Log.i("totalComputer", "now : " + now);

        double diffMin = Math.abs(now.getTime() - start.getTime()) / 60000.0;
        return diffMin < 1.0;
    }

    /**
     * If the timer is started a minute or more into the past, we can calculate the total D generated from the rest of
     * data.
     */
    private void calculateTotalDForPreviousTime() {

        getCurrentConditions();
        if (currentConditions == null) return;

        Date now = SystemClock.getCurrentTime();
        // The midpoint of start and now, e.g. 10:30 for a start at 10:00 checked at 11:00.
        long mid = Math.round(1.0 * start.getTime() + 0.5 * (now.getTime() - start.getTime()));

        Date midPoint = new Date(mid);
        SolarConditions conditionsForMidPoint = new SolarPositionCalculator().getConditionsFor(midPoint, currentConditions.getTimeZone(), currentConditions.getLocation());

        UviResult lastUvi = DminderDataStore.getLastMeasuredUvi(context);

        if (lastUvi != null) {
            // The last measured UV index, if there is one, is attached to the midpoint conditions
            // as a sample.
            conditionsForMidPoint.setSampledUVIndex(new UVIndexSample.Builder().amount(lastUvi.getUvIndex()).at(new Date(lastUvi.getTime())).build());
        }

        double elevationAngle = sunBather.getSite().getCurrentElevationAngle();
        // The site's elevation angle is swapped for the midpoint angle only while the rate is
        // computed, then restored, so live updates still see the current angle.
        sunBather.getSite().setCurrentElevationAngle(conditionsForMidPoint.getElevationAngle());

        SolarRateComputer rateComputer = new SolarRateComputer(sunBather);
        rate = rateComputer.getCurrentRate();
        Log.d(TAG, "computed rate for prior period: " + rate);
        sunBather.getSite().setCurrentElevationAngle(elevationAngle);

        // With rateLastUpdate still equal to start, this yields the midpoint rate times all the
        // elapsed minutes.
        totalD = getSessionTotalD();

        Log.i(TAG, "elevation angle:" + conditionsForMidPoint.getElevationAngle() + " (now=" + elevationAngle + ")");
        Log.i(TAG, "Total D for offset time " + totalD.getAmount() + " (rate=" + rate.getAmount() + ")");

        // Later accrual starts from now, so the back-filled minutes are not counted twice.
        rateLastUpdate = SystemClock.getCurrentTime();
    }

    private void getCurrentConditions() {
        currentConditions = DminderDataStore.getSolarConditions(solarRateUpdateManager.getContext());
    }


    /**
     * The total must be computed before end is set, because getSessionTotalD returns only the
     * stored total once end is set.
     */
    public void sessionDidEnd() {
        solarRateUpdateManager.stopUpdatingRate();
        this.totalD = getSessionTotalD();
        end = SystemClock.getCurrentTime();
    }

    /**
     * For example, a stored 500, a rate of 40 and 12.5 minutes since the last update give 500 +
     * 500 = 1000. The result is capped at 20000.
     */
    public VitaminDAmount getSessionTotalD() {
        if (start == null || end != null) {
            return this.totalD;
        }

        //else add the generated D since the last time the rate was updated

        final Date lastRateUpdate = rateLastUpdate != null ? rateLastUpdate : start;
        Date now = SystemClock.getCurrentTime();
        Log.d(TAG, "Calculate D from " + lastRateUpdate + ", to " + now);
        final float minutesSinceLastRateUpdate = (now.getTime() - lastRateUpdate.getTime()) / 60000.0F;
        int offset = Math.round(minutesSinceLastRateUpdate * rate.getAmount());

        Log.d(TAG, "Rate: " + rate.getAmount() + " mins: " + minutesSinceLastRateUpdate + " total D " + (totalD.getAmount() + offset));

        //cap the generated D to some level so that it is not astronomical if the angle goes close to 90 degrees
        return new VitaminDAmount(Math.min(totalD.getAmount() + offset, 20000));
    }


    /**
     * Reads the manager's current rate, not the rate field that accrual uses.
     */
    public GenerationRate getRate() {
        return this.solarRateUpdateManager.getCurrentRate();
    }


    public int getAltitudeEffectPercentage() {
        SolarRateComputer rateComputer = new SolarRateComputer(sunBather);
        return rateComputer.calculateAltitudeEffectPercentage();
    }

    public Date getRateLastUpdate() {
        return rateLastUpdate;
    }


    protected SolarRateUpdateManager getSolarRateUpdateManager() {
        return solarRateUpdateManager;
    }

    /**
     * Registers this object for rate updates for the given sun bather and resets the total to 0.
     */
    public void setSunBather(SunBather sunBather) {
        this.sunBather = sunBather;
        solarRateUpdateManager.addDelegate(this.sunBather, this);
        this.totalD = new VitaminDAmount(0);
    }

    /**
     * Only a changed amount starts a new segment; the old one is first totalled at the old rate up
     * to now.
     */
    public void didUpdateRate(GenerationRate newRate) {

        Log.i(TAG, "Received rate updates :" + newRate + " existing rate: " + this.rate.getAmount());

        if (newRate.getAmount() != this.rate.getAmount()) {
            //save the totald for prev rate
            this.totalD = getSessionTotalD();
            this.rateLastUpdate = SystemClock.getCurrentTime();
            this.rate = newRate;
        }
    }

    /**
     * Stored conditions are replaced by a fresh store read when the past-time catch-up runs.
     */
    public void didUpdateSolarConditions(SolarConditions conditions) {
        Log.i(TAG, "Update conditions at the rate computer");
        currentConditions = conditions;
    }
}
