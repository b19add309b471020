/*
 * Called with the new SolarConditions whenever current conditions change.
 */
package com.privelor.dminder.events;

import com.privelor.solar.SolarConditions;

public interface SolarConditionsListener {
    void onConditionsChanged(SolarConditions currentConditions);
}
