package com.privelor.dminder.model;

import app.solar.IntHolder;

import java.util.Date;

/**
 * A vitamin D dose from either the sun or supplements. Each implementation reports its source
 * through getType.
 */
public interface Dose {

    enum DoseType {
        SUN,
        Supplements
    }

    IntHolder getAmount();

    /**
     * The date upon which this dose was taken.
     */
    Date getDate();

    DoseType getType();
}
