/*
 * Keeps no data of its own: the current dose is read from the user's own dose list, and save does
 * nothing.
 */
package com.privelor.dminder.database;

import com.privelor.dminder.model.DailySupplementDose;
import com.privelor.dminder.model.VitaminDSources;

public final class InMemoryDailySupplementDoseDAO implements DailySupplementDoseDAO {

    @Override
    public DailySupplementDose getCurrentSupplementDose(VitaminDSources forUser) {
        // Returns the first dose with no end date; gives null for a null user or when every dose
        // has ended.
        DailySupplementDose currentDose = null;
        if (forUser != null) {
            for (DailySupplementDose dose : forUser.getDailySupplementDoses()) {
                if (dose.getToDate() == null) {
                    currentDose = dose;
                    break;
                }
            }
        }
        return currentDose;
    }

    @Override
    public void save(DailySupplementDose dailyDose) {

    }
}
