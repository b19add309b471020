/*
 * Holds a rounded vitamin D blood level with its unit and classifies it into a status once, in the
 * constructor. Amount, unit and status have no setters, so the status always matches the stored
 * amount. Nanomole amounts are converted to nanograms, so one set of thresholds serves both units.
 */
package com.privelor.solar;

import com.privelor.util.UnitConverter;

import java.io.Serializable;

public class EstimatedDLevel implements Serializable {

    public enum DBloodLevelUnit {NanogramsPerMilliliter, NanomolesPerLiter};
    public enum VitaminDStatus{Deficient,LowNormal,Optimal,HighNormal,HighButNotToxic,ToxicityPossible}

    private DBloodLevelUnit units = DBloodLevelUnit.NanogramsPerMilliliter;
    private VitaminDStatus status = VitaminDStatus.Deficient;
    private int amount;

    public EstimatedDLevel(int amount, DBloodLevelUnit units) {
        this.amount = amount;
        this.units = units;
        detectStatus();
    }

    private void detectStatus() {
        // Any unit other than ng/mL takes the nanomole path.
        if (units == DBloodLevelUnit.NanogramsPerMilliliter) {
            status = detectStatusForNanogramsRanges();
        } else {
            status = detectStatusForNanomolesRanges();
        }
    }

    /**
     * Thresholds in ng/mL, each lower bound inclusive: below 30 is Deficient, 30 to 39 LowNormal,
     * 40 to 60 Optimal, 61 to 80 HighNormal, 81 to 149 HighButNotToxic, and 150 or more
     * ToxicityPossible.
     */
    private VitaminDStatus detectStatusForAmount(int amountToMap){
        if (amountToMap < 30) {
            return VitaminDStatus.Deficient;
        } else if (amountToMap < 40) {
            return VitaminDStatus.LowNormal;
        } else if (amountToMap < 61) {
            return VitaminDStatus.Optimal;
        } else if (amountToMap < 81) {
            return VitaminDStatus.HighNormal;
        } else if (amountToMap < 150) {
            return VitaminDStatus.HighButNotToxic;
        } else {
            return VitaminDStatus.ToxicityPossible;
        }
    }

    private VitaminDStatus detectStatusForNanogramsRanges() {
        return detectStatusForAmount(amount);
    }

    private VitaminDStatus detectStatusForNanomolesRanges() {
        return detectStatusForAmount(Math.round(UnitConverter.nanomolesToNanograms(amount)));
    }

    public DBloodLevelUnit getUnits() {
        return units;
    }

    public int getAmount() {
        return amount;
    }

    public VitaminDStatus getStatus() {
        return status;
    }
}
