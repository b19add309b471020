/*
 * Estimates one session's vitamin D as elapsed minutes times the current rate, capped at
 * MAX_D_PER_DAY. sessionDidStart and sessionDidEnd record the bounds, and the rate comes from a
 * SolarRateComputer built on the SunBather given to setSunBather, which must be set before any
 * rate is asked for.
 */
package com.privelor.solar.timer;

import geo.util.ClockKt;
import com.privelor.solar.GenerationRate;
import com.privelor.solar.SolarRateComputer;
import com.privelor.solar.SunBather;
import com.privelor.solar.VitaminDAmount;

import java.io.Serializable;
import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SimpleTotalDComputer implements TotalDComputer, Serializable{

    private static Logger log = LoggerFactory.getLogger(SimpleTotalDComputer.class);
    private SunBather sunBather;
    private Date start;
    private Date end;

    public static final int MAX_D_PER_DAY = 20000;

    @Override
    public void setSunBather(SunBather sunBather) {
        this.sunBather = sunBather;
    }

    @Override
    public void sessionDidStart(Date when) {
        start = when;
        end = null;
    }

    @Override
    public void sessionDidEnd() {
        end = ClockKt.currentDate();
    }

    @Override
    public VitaminDAmount getSessionTotalD() {
        if (start == null){
            return new VitaminDAmount(0);
        }
        // While the session is open the current time serves as its end, so the total grows with
        // each call.
        Date effectiveEndTime = end;
        if (end == null){
            effectiveEndTime = ClockKt.currentDate();
        }
        // For example, 30 minutes at 400 IU per minute gives 12000, while 60 minutes gives 24000
        // and is cut to 20000.
        float sessionDurationInMinutes = (effectiveEndTime.getTime() - start.getTime())/(1000.0f*60);
        int rateInIUPerMinute = getRate().getAmount();

        return new VitaminDAmount(Math.min(Math.round(sessionDurationInMinutes * rateInIUPerMinute), MAX_D_PER_DAY));
    }

    @Override
    public GenerationRate getRate() {
        GenerationRate rate = getRateComputer().getCurrentRate();
        log.info("rate is {} ...",rate);
        return rate;
    }

    @Override
    public int getAltitudeEffectPercentage() {
        return getRateComputer().calculateAltitudeEffectPercentage();
    }

    /**
     * A new computer on each call, so changes made to the shared SunBather are seen.
     */
    private SolarRateComputer getRateComputer() {
        return new SolarRateComputer(sunBather);
    }

}
