/*
 * Receives each GenerationRate that SolarRateUpdateManager computes on its background update loop.
 */
package com.privelor.dminder.solar;

import com.privelor.solar.GenerationRate;

public interface SolarRateUpdateDelegate {

    void didUpdateRate( GenerationRate generationRate );

}
