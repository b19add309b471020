/*
 * Estimates a vitamin D blood level in ng/mL from sun exposure, food and supplements. The Builder
 * collects the user, latitude and weekly exposures. The constructor takes the supplement DAO and
 * sets estimateOn to now; setEstimateOn can move that date before estimatedDBloodLevel is called.
 * That method adds the daily food and supplement intake to a per-exposure sun-derived daily
 * amount, which is adjusted for age, skin type, latitude and the season of the last six months. It
 * then maps the total to a level through a square-root curve.
 */
package com.privelor.solar;

import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.database.SupplementDoseDAO;
import com.privelor.dminder.model.User;
import com.privelor.solar.timer.SkinType;
import com.privelor.util.LatitudeLookup;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Based on previous solar exposures and amount of vitamin D taken from food and supplements, we
 * determine the approximate level of vitamin D in the body.
 */
public class DBloodLevelEstimator {

    private static Logger log = LoggerFactory.getLogger(DBloodLevelEstimator.class);

    private User user;
    /**
     * The sign picks the hemisphere in isWarm; the absolute value drives the latitude factor and
     * the minimum-required lookup.
     */
    private double latitude;
    private List<WeeklyExposure> weeklyExposures;
    private SupplementDoseDAO supplementDoseDAO;
    /**
     * The date the estimate is made for; it places both the six-month season window and the
     * 180-day supplement window.
     */
    private Date estimateOn;

    /**
     * Sun time per week in minutes, and exposed skin as a percentage from 0 to 100, since the
     * formula scales it by 0.01.
     */
    public static class WeeklyExposure {
        private int timeInMinutes;
        private int exposedSkinPercentage;

        public WeeklyExposure(int timeInMinutes, int exposedSkinPercentage) {
            this.timeInMinutes = timeInMinutes;
            this.exposedSkinPercentage = exposedSkinPercentage;
        }

        public int getTimeInMinutes() {
            return timeInMinutes;
        }

        public int getExposedSkinPercentage() {
            return exposedSkinPercentage;
        }
    }

    /**
     * Copies builder values without checks; user and weeklyExposures must be non-null before
     * estimatedDBloodLevel, which reads them directly.
     */
    public DBloodLevelEstimator(Builder builder) {
        this.user = builder.user;
        this.latitude = builder.latitude;
        this.weeklyExposures = builder.weeklyExposures;
        supplementDoseDAO = DatabaseManager.getInstance().getSupplementDoseDAO();
        estimateOn = new Date();
    }

    /**
     * Call this before estimatedDBloodLevel to estimate for a past date; the supplement window
     * then ends that many whole days ago.
     */
    public void setEstimateOn(Date estimateOn) {
        this.estimateOn = estimateOn;
    }

    public static class Builder {
        private User user;
        private double latitude;
        private List<WeeklyExposure> weeklyExposures;

        public Builder user(User user) {
            this.user = user;
            return this;
        }

        public Builder latitude(double latitude) {
            this.latitude = latitude;
            return this;
        }


        public Builder weeklyExposures(List<WeeklyExposure> weeklyExposures) {
            this.weeklyExposures = weeklyExposures;
            return this;
        }

        public DBloodLevelEstimator build() {
            return new DBloodLevelEstimator(this);
        }
    }

    /**
     * Intake is scaled by 176 / weight, so at weight 176 it counts in full. Example: daily intake
     * 1000, weight 176, no exposures gives total 1000 and scaled 10. The curve gives 0.4*10 +
     * 4.2*sqrt(10) ≈ 17.28, plus (2000-1000)/250 = 4, so the result is 21 ng/mL. An empty exposure
     * list leaves the sun part at 0.
     */
    public EstimatedDLevel estimatedDBloodLevel() {
        final double exogenousSources = getAmountTakenInFood() + getAmountTakenAsSupplements();
        double endogenousSources = 0;
        for (WeeklyExposure weeklyExposure : weeklyExposures) {
            endogenousSources += calculatedAverageDailyVitaminD(weeklyExposure);
            log.debug("Skin {}, Time {}, avg: {}",weeklyExposure.exposedSkinPercentage,weeklyExposure.timeInMinutes, calculatedAverageDailyVitaminD(weeklyExposure));
        }

        final double totalDVitamins = exogenousSources * 176 / getBodyMassInPounds() + endogenousSources;
        final double scaledTotalDVitamins = totalDVitamins / 100.0;
        double estimatedDBloodFinalValue = 0.4 * scaledTotalDVitamins + 4.2 * Math.sqrt(scaledTotalDVitamins);
        // The linear bonus shrinks to 0 at a total of 2000, so the curve joins the plain one
        // without a jump.
        if (totalDVitamins < 2000) {
            estimatedDBloodFinalValue += (2000 - totalDVitamins) / 250;
        }
        return new EstimatedDLevel((int) Math.round(estimatedDBloodFinalValue), EstimatedDLevel.DBloodLevelUnit.NanogramsPerMilliliter);
    }

    private double calculatedAverageDailyVitaminD(WeeklyExposure exposure) {
        /*
        Age factor = 120 - age, at most 100.
        Latitude factor starts at 110 - |latitude|, at most 100, and is then adjusted for each of the
        last six months: warm months add 30, cold months scale it by 0.8 (still capped at 100).
        */
        log.debug("Age {}, SkinType {}",user.getAge(),getSkinTypeFactor());
        // Example: latitude 50 north with estimateOn in June starts at 60, then January gives 48,
        // February 38.4, March 68.4, April 98.4, and May and June 100. Later months are applied
        // last, and the cap lets a run of warm months outweigh earlier cold ones.
        double latitudeFactor = Math.min(100,110 - Math.abs(latitude));
        int monthOfCalculation = getSixMonthEarlier();
        for (int i = 0; i < 6; i++) {
            latitudeFactor = Math.min(100,isWarm(monthOfCalculation) ? latitudeFactor  + 30 : latitudeFactor * 0.8 );
            log.debug("month {}, is warm {}",monthOfCalculation, isWarm(monthOfCalculation));
            monthOfCalculation = nextMonth(monthOfCalculation);
        }

        final double requiresFactor = getMinimumRequiredD() * getSkinAgeFactor();
        final double AvgTimeVar = getSkinTypeFactor();
        // Weekly minutes times the exposed fraction times 0.6 times requiresFactor/100, divided by
        // 7 for a daily figure and by the skin-type factor, so higher skin-type factors give less
        // per minute.
        final double exposureFactor = (exposure.getTimeInMinutes() * exposure.getExposedSkinPercentage()*0.01 * 0.6 * requiresFactor / 100.0) / 7.0 / AvgTimeVar;
        // The sun amount is capped at 10000 times the age factor/100 times the exposed fraction,
        // and then scaled by latitudeFactor/100; a factor of 100 leaves it unchanged.
        return  Math.min(exposureFactor , (10000 * getSkinAgeFactor()/100.0 * exposure.getExposedSkinPercentage()*0.01) ) * latitudeFactor / 100.0;
    }

    /**
     * Goes back five months, not six, so the six-step loop covers the five previous months plus
     * the month of estimateOn. Calendar months are 0-based, hence the +1. Example: estimateOn in
     * March gives 10 (October).
     */
    private int getSixMonthEarlier() {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTime(estimateOn);
        calendar.add(Calendar.MONTH, -5);
        return calendar.get(Calendar.MONTH) + 1;
    }

    /**
     * Latitude above 0 counts March to August as warm; latitude 0 or below takes the southern
     * branch, where September to February are warm.
     */
    private boolean isWarm(int month) {
        boolean result = false;
        if (latitude > 0) {//North
            if (month > 2 && month < 9) {
                result = true;
            }
        } else {//South
            if (month < 3 || month > 8) {
                result = true;
            }
        }
        return result;
    }


    private double getBodyMassInPounds() {
        return user.getWeight();
    }

    private double getAmountTakenInFood() {
        // Returns 0 when either the other-sources record or its food amount is null.
        return user.getOtherDSources() == null ? 0 : user.getOtherDSources().getAmountTakenInFood() == null ? 0 : user.getOtherDSources().getAmountTakenInFood().value;
    }

    private double getAmountTakenAsSupplements() {
        // Daily average over the 180 days before estimateOn.
        int daysBefore = (int) Math.max(0, (new Date().getTime() - estimateOn.getTime()) / (24L * 60 * 60 * 1000));
        // Example: estimateOn 10 days ago takes the total for the last 190 days minus the last 10,
        // which is the 180 days ending at estimateOn. A future estimateOn gives daysBefore 0, so
        // nothing is subtracted.
        double amountTakenLast6Month = supplementDoseDAO.amountOfDForLastNDays(user, daysBefore + 30 * 6).value;
        if (daysBefore > 0) {
            amountTakenLast6Month -= supplementDoseDAO.amountOfDForLastNDays(user, daysBefore).value;
        }
        return amountTakenLast6Month / (30 * 6);
    }

    private double getSkinAgeFactor() {
        // Example: age 30 gives 90, and anyone aged 20 or younger gets 100.
        return  Math.min(120 - user.getAge(),100);
    }

    private double getSkinTypeFactor() {
       // The result divides the exposure amount. Pigment raises types II to V, type VI is fixed at
       // 10, and any other type gives 1. Example: SkinIII with pigment 5 gives 2.5.
       switch (user.getSkinType()) {
           case SkinII:
               return 1.5 + user.getPigment() * 0.05;
           case SkinIII:
               return 2 + user.getPigment() * 0.1;
           case SkinIV:
               return 3 + user.getPigment() * 0.2;
           case SkinV:
               return 5 + user.getPigment() * 0.25;
           case SkinVI:
               return 10;
           default:
               return 1;
       }
    }


    private double getMinimumRequiredD() {
        // Looks up the requirement 2.5 degrees further from the equator than the user's latitude.
        return LatitudeLookup.minimumDForLatitude(Math.abs(latitude) + 2.5);
    }

    /**
     * Wraps December (12) to January (1); months here are 1-based.
     */
    private int nextMonth(int monthOfDate) {
        monthOfDate++;
        return monthOfDate != 13 ? monthOfDate : 1;
    }
}
