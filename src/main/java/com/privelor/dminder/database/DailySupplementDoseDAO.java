/*
 * Storage contract for daily supplement doses: find the current dose for a user's vitamin D
 * sources, and save a dose.
 */
package com.privelor.dminder.database;

import com.privelor.dminder.model.DailySupplementDose;
import com.privelor.dminder.model.VitaminDSources;

public interface DailySupplementDoseDAO {

    DailySupplementDose getCurrentSupplementDose(VitaminDSources forUser);

    void save(DailySupplementDose dailyDose);

}
