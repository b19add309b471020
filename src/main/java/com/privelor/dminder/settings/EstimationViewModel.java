/*
 * Holds the weekly exposure entries and turns them into two estimates: a blood vitamin D level
 * from DBloodLevelEstimator, and a rounded category stored in result. addEntry stores a copy of
 * the list with the new entry and then calls calculateEstimate. That method merges entries with
 * the same skin percentage into weighted weekly minutes and builds DoseRange values from them. It
 * also reads the owner user, food intake and the last 180 days of supplements through the database
 * layer. Both results are published through LiveData fields for observers.
 */
package com.privelor.dminder.settings;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.privelor.dminder.WizardViewModel;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.model.User;
import com.privelor.dminder.model.VitaminDSources;
import com.privelor.solar.DBloodLevelEstimator;
import com.privelor.solar.EstimatedDLevel;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.solar.SkinCategory;
import app.solar.VitaminDCalculator;

public final class EstimationViewModel extends WizardViewModel<EstimationStep> {

    /**
     * Immutable record of one weekly exposure: time slot, minutes per week and percentage of skin
     * exposed.
     */
    public static final class ExposureEntry {
        public final WeeklyExposureEventEntryActivity.TimeSlot timePeriod;
        public final int amount;
        public final int skinPercent;

        public ExposureEntry(@NotNull WeeklyExposureEventEntryActivity.TimeSlot timePeriod, int amount, int skinPercent) {
            this.timePeriod = timePeriod;
            this.amount = amount;
            this.skinPercent = skinPercent;
        }
    }

    public MutableLiveData<List<ExposureEntry>> entries;
    public MutableLiveData<SkinCategory> result;
    public MutableLiveData<EstimatedDLevel> estimatedDLevel;

    /**
     * Latitude used by both estimators; callers may set it before calculateEstimate, otherwise
     * 33.0 applies.
     */
    public double latitude = 33.0;

    public EstimationViewModel(@NonNull Application application) {
        super(application);
        entries = new MutableLiveData<>();
        // Starting from an empty list rather than null lets getEntries and the fragment's row
        // logic run before any entry exists.
        entries.setValue(Collections.emptyList());
        result = new MutableLiveData<>();
        result.setValue(new SkinCategory(0, 1));
        estimatedDLevel = new MutableLiveData<>();
        estimatedDLevel.setValue(new EstimatedDLevel(0, EstimatedDLevel.DBloodLevelUnit.NanogramsPerMilliliter));
    }


    @Override
    public EstimationStep getFirstStep() {
        return EstimationStep.Decision.INSTANCE;
    }

    public LiveData<EstimatedDLevel> getEstimatedDLevel() {
        return estimatedDLevel;
    }

    public boolean getUserHasTestLab() {
        User owner = DatabaseManager.getInstance().getUserDAO().getOwner();
        // True only when the owner has both a recorded lab date and a lab result above zero.
        return owner.getDLabResultTakenOn() != null && owner.getDLabResult() > 0;
    }

    public final void calculateEstimate() {
        Log.d("EstimationVM", "Latitude " + latitude);

        User user = DatabaseManager.getInstance().getUserDAO().getOwner();

        VitaminDCalculator.VitaminDCalculatorBuilder calcBuilder = new VitaminDCalculator.VitaminDCalculatorBuilder();
        calcBuilder.user = user;
        calcBuilder.latitude = latitude;

        // Keyed by skin percentage; each value is the running sum of weighted minutes for that
        // percentage.
        Map<Integer, Integer> averagedEntries = new HashMap<>();
        for (ExposureEntry entry : getEntries()) {
            int skinPercent = entry.skinPercent;
            if (averagedEntries.get(skinPercent) == null) {
                averagedEntries.put(skinPercent, 0);
            }
            int runningTotal = averagedEntries.get(skinPercent);
            int amount = entry.amount;

            // Time slot ordinal 1 weighs 0.75, ordinal 2 weighs 1 and any other ordinal 0.25. The
            // product is truncated per entry, so 120 minutes at ordinal 1 gives 90 and 30 minutes
            // at ordinal 0 gives 7; both at 40% skin total 97.
            double weight = 0.25;
            switch (entry.timePeriod.ordinal()) {
                case 1:
                    weight = 0.75;
                    break;
                case 2:
                    weight = 1;
                    break;
            }

            int avg = (int) (amount * weight);
            runningTotal += avg;
            averagedEntries.put(skinPercent, runningTotal);
        }
        List<VitaminDCalculator.DoseRange> doseRanges = new ArrayList<>();
        // HashMap keys come back in no fixed order, so doseRanges holds one range per distinct
        // skin percentage in an unspecified order.
        for (int skinPercent: averagedEntries.keySet()) {
            int amount = averagedEntries.get(skinPercent);
            VitaminDCalculator.DoseRange range = new VitaminDCalculator.DoseRange(amount, skinPercent);
            doseRanges.add(range);
        }
        calcBuilder.doseRanges = doseRanges;

        // The same weekly totals per exposed-skin percentage feed the blood level estimator.
        List<DBloodLevelEstimator.WeeklyExposure> weeklyExposures = new ArrayList<>();
        for (VitaminDCalculator.DoseRange range : doseRanges) {
            // DoseRange holds the minutes in startMonth and the skin percentage in endMonth.
            weeklyExposures.add(new DBloodLevelEstimator.WeeklyExposure(range.startMonth, range.endMonth));
        }
        // The blood level uses the same user, latitude and merged totals, and it is published
        // before the category work below starts.
        estimatedDLevel.setValue(new DBloodLevelEstimator.Builder()
                .user(user)
                .latitude(latitude)
                .weeklyExposures(weeklyExposures)
                .build()
                .estimatedDBloodLevel());

        VitaminDCalculator calc = new VitaminDCalculator(calcBuilder);

        MutableLiveData<SkinCategory> result = this.result;
        VitaminDSources otherDSources = calc.user.getOtherDSources();
        // Food intake counts as 0 when the user has no other-sources record or no food amount.
        double amountOfD = otherDSources == null || calc.user.getOtherDSources().getAmountTakenInFood() == null ? 0.0
                : calc.user.getOtherDSources().getAmountTakenInFood().value;
        double amountOfD2 = calc.supplementDoseDAO.amountOfDForLastNDays(calc.user, 180).value;

        double avg;
        // daily average over the last 180 days plus the daily amount from food
        double toAverage = amountOfD + amountOfD2 / (double) 180;
        double sum = 0.0;

        for (VitaminDCalculator.DoseRange range : calc.doseRanges) {
            sum += calc.calculateDose(range);
            Log.d("EstimationVM", "Skin " + range.endMonth + ", Time " + range.startMonth + ", avg: " + calc.calculateDose(range));
        }

        double weight = calc.user.getWeight();
        // The daily non-sun intake is multiplied by 176 and divided by body weight before it is
        // added to the summed sun doses.
        toAverage = toAverage * (double) 176;
        toAverage = toAverage / weight;
        avg = sum + toAverage;

        // With x = avg / 100, the base estimate is 4.2·√x + 0.4·x, and below 2000 the shortfall
        // divided by 250 is added. For avg 400: x is 4, 4.2·2 + 1.6 = 10, plus 1600/250 = 6.4, so
        // 16.4 rounds to 16.
        double scaled = avg / (double) 100;
        double linearTerm = 0.4 * scaled;
        double root = Math.sqrt(scaled);
        double sqrtTerm = 4.2 * root;
        double estimate = sqrtTerm + linearTerm;
        double avg2 = 2000;

        int skinCategory;

        if (avg < avg2) {
            double deficit = avg2 - avg;
            double blood = deficit / 250;
            skinCategory = (int) Math.round(estimate + blood);
        } else {
            skinCategory = (int) Math.round(estimate);
        }

        // The second SkinCategory argument is 1 here, matching the constructor's starting value.
        result.setValue(new SkinCategory(skinCategory, 1));
    }

    /**
     * Adds one weekly exposure and recomputes the estimate from the new list.
     */
    public final void addEntry(ExposureEntry entry) {
        // The stored list may be the immutable Collections.emptyList(), so the new entry goes into
        // a copy. Setting a new list object then notifies observers of entries.
        List<ExposureEntry> newEntries = new ArrayList<>(getEntries());
        newEntries.add(entry);
        entries.setValue(newEntries);
        calculateEstimate();
    }

    public final List<ExposureEntry> getEntries() {
        List<ExposureEntry> currentEntries = this.entries.getValue();
        // Never returns null, so callers can iterate without checks.
        return currentEntries == null ? Collections.<ExposureEntry>emptyList() : currentEntries;
    }
}
