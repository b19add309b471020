/*
 * Keeps supplement doses per user in an instance map. A static delegate, when set, answers the
 * last-N-days total and is required for the oldest-dose query. Without it the total is summed from
 * the map. The latest-dose and dose-list queries throw UnsupportedOperationException, and removal
 * does nothing.
 */
package com.privelor.dminder.database;

import app.solar.IntHolder;

import com.privelor.dminder.model.SupplementDose;
import com.privelor.dminder.model.User;

import com.privelor.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InMemorySupplementDoseDAO implements SupplementDoseDAO {

    private final Map<User, List<SupplementDose>> doses = new HashMap<>();

    private static SupplementDoseDAODelegate delegate;

    public static void setDelegate(SupplementDoseDAODelegate delegate) {
        InMemorySupplementDoseDAO.delegate = delegate;
    }

    @Override
    public IntHolder amountOfDForLastNDays(User user, int days) {
        // The cutoff is now minus days, by timestamp and not by calendar day. With days 7, only
        // doses taken after the exact moment seven days before this call are summed. The cutoff is
        // computed even when the delegate answers.
        Calendar rollBackCal = Calendar.getInstance();
        rollBackCal.add(Calendar.DAY_OF_YEAR, days * -1);
        Date rollBackDate = rollBackCal.getTime();
        if (delegate == null){
            // A user with no saved doses totals 0.
            if (doses.get(user) == null){
                return new IntHolder(0);
            }
            int total = 0;
            for (SupplementDose dose : doses.get(user)) {
                if (dose.getTakenOn().after(rollBackDate)) {
                    // Adds the raw integer held in each dose's IntHolder.
                    total += dose.getAmount().value;
                }
            }
            return new IntHolder(total);
        } else {
            return delegate.amountOfDForLastNDays(user, days);
        }
    }

    @Override
    public SupplementDose getLatestDose(User user) {
        throw new UnsupportedOperationException();
    }

    @Override
    public SupplementDose getOldestDose(User user) {
        if (delegate == null){
            throw new UnsupportedOperationException();
        }
        return delegate.getOldestDose(user);
    }

    @Override
    public List<SupplementDose> getUserDosesForLastNDays(User user, int numberOfdays) {
        throw new UnsupportedOperationException();
    }

    @Override
    public List<SupplementDose> getUserDosesOnDate(User user, Date date) {
        // Returns a new list on each call: empty when the user has no doses, otherwise that day's
        // doses in save order.
        List<SupplementDose> userDoses = new ArrayList<>();
        if (doses.get(user) == null){
            return userDoses;
        } else {
            for (SupplementDose dose : doses.get(user)){
                if (DateUtils.isSameDay(date, dose.getTakenOn())){
                    userDoses.add(dose);
                }
            }
        }
        return userDoses;
    }

    @Override
    public void remove(SupplementDose dose) {

    }

    @Override
    public void save(SupplementDose dose) {
        User user = dose.getUser();
        // The user's list is created on the first save; doses are appended in save order and
        // duplicates are kept.
        if (doses.get(user) == null) doses.put(user, new ArrayList<SupplementDose>());
        doses.get(user).add(dose);
    }

    /**
     * Supplies the total and the oldest-dose query when this class should not compute from its own
     * map.
     */
    public static interface SupplementDoseDAODelegate {
        IntHolder amountOfDForLastNDays(User user, int days);
        SupplementDose getOldestDose(User user);

    }
}
