/*
 * Contract for per-user supplement doses: save and remove, the summed vitamin D amount over the
 * last numDays days, the latest and oldest dose, and the doses in a day window or on one date.
 */
package com.privelor.dminder.database;

import app.solar.IntHolder;

import com.privelor.dminder.model.SupplementDose;
import com.privelor.dminder.model.User;

import java.util.Date;
import java.util.List;

public interface SupplementDoseDAO {
    public void save(SupplementDose dose);
    public void remove(SupplementDose dose);
    public IntHolder amountOfDForLastNDays(User user, int numDays);
    public SupplementDose getLatestDose(User user);

    public SupplementDose getOldestDose(User user);

    public List<SupplementDose> getUserDosesForLastNDays(final User user, final int numDays);

    public List<SupplementDose> getUserDosesOnDate(User user, Date date);
}
