package com.privelor.dminder.settings;

import android.app.Application;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.lifecycle.t_2;

import bloodtest.EstimationStep;

import click.WizardStep;
import app.click.WizardViewModel;

import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.model.User;
import com.privelor.dminder.model.VitaminDSources;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import s9.g_2;

import app.solar.SkinCategory;
import app.solar.VitaminDCalculator;

public final class EstimationViewModel extends WizardViewModel {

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

    public t_2<List<ExposureEntry>> entries;
    public t_2<SkinCategory> result;

    public double latitude = 33.0;

    public EstimationViewModel(@NonNull Application application) {
        super(application);
        entries = new t_2<>();
        entries.j(g_2.j);
        result = new t_2<>();
        result.j(new SkinCategory(0, 1));
    }


    @Override
    public WizardStep getInitialStep() {
        return EstimationStep.BloodTestStep.INSTANCE;
    }

    public final void calculateEstimate() {
        Log.d("EstimationVM", "Latitude " + latitude);

        User user = DatabaseManager.getInstance().getUserDAO().getOwner();

        VitaminDCalculator.Builder calcBuilder = new VitaminDCalculator.Builder();
        calcBuilder.user = user;
        calcBuilder.latitude = latitude;

        Map<Integer, Integer> averagedEntries = new HashMap<>();
        for (ExposureEntry entry : getEntries()) {
            int skinPercent = entry.skinPercent;
            if (averagedEntries.get(skinPercent) == null) {
                averagedEntries.put(skinPercent, 0);
            }
            int runningTotal = averagedEntries.get(skinPercent);
            int amount = entry.amount;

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
        for (int skinPercent: averagedEntries.keySet()) {
            int amount = averagedEntries.get(skinPercent);
            VitaminDCalculator.DoseRange range = new VitaminDCalculator.DoseRange(amount, skinPercent);
            doseRanges.add(range);
        }
        calcBuilder.doseRanges = doseRanges;

        VitaminDCalculator calc = new VitaminDCalculator(calcBuilder);

        t_2<SkinCategory> result = this.result;
        VitaminDSources otherDSources = calc.user.getOtherDSources();
        double amountOfD = otherDSources == null || calc.user.getOtherDSources().getAmountTakenInFood() == null ? 0.0
                : calc.user.getOtherDSources().getAmountTakenInFood().value;
        double amountOfD2 = calc.exposureHistory.amountOfDForLastNDays(calc.user, 180).value;

        double avg;
        // daily average over the last 180 days plus the daily amount from food
        double toAverage = amountOfD + amountOfD2 / (double) 180;
        double sum = 0.0;

        for (VitaminDCalculator.DoseRange range : calc.doseRanges) {
            sum += calc.calculateDose(range);
            VitaminDCalculator.LOG.c("Skin {}, Time {}, avg: {}", range.skinPercent, range.amount, calc.calculateDose(range));
        }

        double weight = calc.user.getWeight();
        toAverage = toAverage * (double) 176;
        toAverage = toAverage / weight;
        avg = sum + toAverage;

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

        result.j(new SkinCategory(skinCategory, 1));
    }

    public final List<ExposureEntry> getEntries() {
        List<ExposureEntry> currentEntries = this.entries.d();
        return currentEntries == null ? g_2.j : currentEntries;
    }
}
