/*
 * Callback that receives new SolarConditions; SolarRateUpdateManager implements it.
 */
package app.solar2;

import app.solar.SolarConditions;

public interface ConditionsListener {
    void setConditions(SolarConditions conditions);
}
