/*
 * Receives each new SolarConditions sample; SolarConditionsManager calls it after every
 * computation.
 */
package com.privelor.dminder.solar;

import com.privelor.solar.SolarConditions;

public interface SolarConditionsUpdateDelegate {
    void didUpdateSolarConditions( SolarConditions solarConditions );
}
