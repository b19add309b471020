/*
 * Static helpers that read the solar session and supplement dose DAOs from the DatabaseManager
 * singleton. totalDLastNDays adds the two sources over a window of days. estimateDLevel either
 * returns a stored result or combines 90-day intake averages through portland, blending in any
 * result from the last 90 days.
 */
package app.report;

import app.solar.IntHolder;

import com.privelor.util.DateUtils;

import kotlin.collections.ArraysKt;

import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.database.SolarSessionDAO;
import com.privelor.dminder.database.SupplementDoseDAO;
import com.privelor.dminder.model.SupplementDose;
import com.privelor.dminder.model.User;
import com.privelor.dminder.model.VitaminDSources;
import com.privelor.solar.SolarSession;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/**
 * This class provides static methods for calculating a number of metrics
 * related to vitamin D levels of a person.
 */
public final class VitaminDCalculator {

    /**
     * Each DAO returns an IntHolder and the sum is kept as an int. What a window of days covers,
     * including 0, is decided by the DAO queries.
     */
    public static final IntHolder totalDLastNDays(final com.privelor.dminder.model.User user, int days) {

        IntHolder solarAmount = getSolarSessionDAO().amountOfDForLastNDays(user, days);
        IntHolder dietAmount = getSupplementDoseDAO().amountOfDForLastNDays(user, days);

        int total = solarAmount.value + dietAmount.value;

        return new IntHolder(total);
    }

    public static final double estimateDLevel(final com.privelor.dminder.model.User user, boolean onlyUseUserEstimates) {

        if (user == null) {
            return 0D;
        }

        boolean hasLab;

        Date oldestSolarDate;
        Date oldestSupplementDate;

        SolarSession oldestSolar = getSolarSessionDAO().getOldestSession(user);
        oldestSolarDate = oldestSolar == null ? null : oldestSolar.getStart();

        SupplementDose oldestSupplementDose = getSupplementDoseDAO().getOldestDose(user);
        oldestSupplementDate = oldestSupplementDose == null ? null : oldestSupplementDose.getTakenOn();

        // Wraps the two oldest dates, either of which is null when that source has no entries, so
        // the null check below keeps only real dates.
        Iterable iterable = ArraysKt.asIterable(new Date[]{oldestSolarDate, oldestSupplementDate});
        ArrayList<Date> knownDates = new ArrayList<>();
        for (Date date : (Iterable<Date>) iterable) {
            if (date == null) {
                continue;
            }
            knownDates.add(date);
        }

        // earliest of the known dates, or null when there is none
        Date oldestDate = null;
        Iterator<Date> iterator = knownDates.iterator();
        if (iterator.hasNext()) {
            oldestDate = iterator.next();
            while (iterator.hasNext()) {
                Date next = iterator.next();
                if (oldestDate.compareTo(next) > 0) {
                    oldestDate = next;
                }
            }
        }

        //means we don't have a minimum 2 weeks to track the user's vitamin D level
        if (oldestDate == null || DateUtils.daysBetween(oldestDate, new Date()) < 14) {
            hasLab = false;
        } else {
            hasLab = true;
        }

        // With no entries, or with entries spanning fewer than 14 days, this returns a stored
        // value. It is the lab result when that result has a date and onlyUseUserEstimates is
        // false, and otherwise the last estimated result.
        if (!hasLab) {
            return user.getDLabResultTakenOn() != null && !onlyUseUserEstimates ? user.getDLabResult() : user.getLastEstimatedDResult();
        }

        // A zero weight returns 0 before portland is reached, since portland divides by weight.
        if (user.getWeight() == 0) {
            return 0D;
        }

        VitaminDSources patientSourceCalculator = user.getOtherDSources();

        IntHolder amountTakenInFood = patientSourceCalculator == null ? null : patientSourceCalculator.getAmountTakenInFood();
        double dMin = amountTakenInFood == null ? 0D : amountTakenInFood.value;
        int PERIOD = 90;

        // value and PERIOD are both int, so the daily average is truncated before widening to
        // double: 1000 over 90 days gives 11.0, not 11.11.
        double dietIntake = getSupplementDoseDAO().amountOfDForLastNDays(user, PERIOD).value / PERIOD;
        double solarIntake = getSolarSessionDAO().amountOfDForLastNDays(user, PERIOD).value / PERIOD;

        double estimate = portland(dietIntake, solarIntake, dMin, user.getWeight());

        Date resultDate = !onlyUseUserEstimates ? user.getDLabResultTakenOn() : user.getLastEstimatedDCalculatedOn();
        boolean recentResult = false;
        // A result counts as recent only when it is positive and 0 to 89 days old. The same flag
        // as in the early return chooses between the lab value and the estimated value.
        if (resultDate != null && (!onlyUseUserEstimates ? user.getDLabResult() : user.getLastEstimatedDResult()) > 0F) {
            int daysSinceResult = DateUtils.daysBetween(resultDate, new Date());
            if (daysSinceResult >= 0 && daysSinceResult < 90) {
                recentResult = true;
            }
        }

        // blend a result from the last 90 days with the estimate, weighted by its age
        if (recentResult) {
            // The result's weight falls linearly with age. At 30 days ageFraction is 1/3, so an
            // estimate of 30 and a result of 45 give 10 + 30 = 40.
            Date takenOn = !onlyUseUserEstimates ? user.getDLabResultTakenOn() : user.getLastEstimatedDCalculatedOn();
            float result = !onlyUseUserEstimates ? user.getDLabResult() : user.getLastEstimatedDResult();
            double ageFraction = DateUtils.daysBetween(takenOn, new Date()) * 1.0 / 90;
            return ageFraction * estimate + (1D - ageFraction) * result;
        }

        return estimate;
    }

    public static final SolarSessionDAO getSolarSessionDAO() {
        return DatabaseManager.getInstance().getSolarSessionDAO();
    }

    public static final SupplementDoseDAO getSupplementDoseDAO() {
        return DatabaseManager.getInstance().getSupplementDoseDAO();
    }

    /**
     * solarUg is used as is, while diet and food are scaled by 176 over weight and added to give
     * s. With t = s/100, the level is 0.4t + 4.2 sqrt(t), and (2000 - s)/250 is added while s is
     * below 2000. With weight 176, diet 10, food 0 and solar 90: s = 100, t = 1, result 4.6 + 7.6
     * = 12.2. An s of 0 gives 8.
     */
    protected static final double portland(double dietUg, double solarUg, double foodUg, double weightLb) {

        double ugLimit = 2000;
        double ugPerDPerNgCm2 = 250;

        double solarNgCm2 = solarUg;
        double x = 0.4;
        double y = 4.2;
        double dietNgCm2 = ((foodUg + dietUg) * 176) / weightLb;

        double sumNgCm2 = solarNgCm2 + dietNgCm2;
        double totalNgCm2 = sumNgCm2 / 100;
        double preRandomDTestDLevel = x * totalNgCm2 + y * Math.sqrt(totalNgCm2);
        double randomDTestDLevel = 0;

        if (sumNgCm2 < ugLimit) {
        randomDTestDLevel = preRandomDTestDLevel + (ugLimit - sumNgCm2) / ugPerDPerNgCm2;
        } else {
        randomDTestDLevel = preRandomDTestDLevel;
        }
        return randomDTestDLevel;
    }
}
