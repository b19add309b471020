/*
 * Computes rate, altitude effect and a session's running vitamin D total for a SunBather, driven
 * by session start and end calls.
 */
package com.privelor.solar.timer;

import com.privelor.solar.GenerationRate;
import com.privelor.solar.SunBather;
import com.privelor.solar.VitaminDAmount;

import java.util.Date;

public interface TotalDComputer {

    void setSunBather(SunBather sunBather);

    void sessionDidStart(Date date);

    void sessionDidEnd();

    VitaminDAmount getSessionTotalD();

    GenerationRate getRate();

    int getAltitudeEffectPercentage();

}
