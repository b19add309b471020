/*
 * Persisted single supplement intake for a user. It implements Dose so it can be handled alongside
 * other dose kinds: getDate returns takenOn and getType always returns Supplements. ORMLite fills
 * it through the no-argument constructor, and new doses come from the Builder, whose on method
 * sets the taken date.
 */
package com.privelor.dminder.model;

import app.solar.IntHolder;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.privelor.dminder.database.VitaminDAmountPersister;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "supplementDoses")
public class SupplementDose implements Dose, Serializable {

    @DatabaseField(generatedId = true)
    private Integer id;
    /**
     * Stored through VitaminDAmountPersister, the same persister DailySupplementDose uses.
     */
    @DatabaseField(persisterClass = VitaminDAmountPersister.class)
    private IntHolder amount;

    /**
     * Declared not null, so a dose needs a user before it can be stored; foreignAutoRefresh loads
     * the user's fields whenever a dose is read.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private User user;

    /**
     * Stored as yyyy-MM-dd, so the time of day isn't kept.
     */
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private Date takenOn;

    public SupplementDose() {

    }

    @Override
    public IntHolder getAmount() {
        return amount;
    }

    @Override
    public Date getDate() {
        return getTakenOn();
    }

    public Integer getId() {
        return id;
    }

    public Date getTakenOn() {
        return takenOn;
    }

    @Override
    public DoseType getType() {
        return DoseType.Supplements;
    }

    public User getUser() {
        return user;
    }

    /**
     * Copies the builder's values unchecked; anything not set stays null.
     */
    public SupplementDose(final SupplementDose.Builder builder) {
        this.amount = builder.amount;
        this.user = builder.user;
        this.takenOn = builder.takenOn;
    }

    // Builder Class
    public static class Builder {

        private IntHolder amount;
        private Date takenOn;
        private User user;

        public SupplementDose.Builder amount(final IntHolder amount) {
            this.amount = amount;
            return this;
        }

        public SupplementDose build() {
            return new SupplementDose(this);
        }

        public SupplementDose.Builder on(final Date takenOn) {
            this.takenOn = takenOn;
            return this;
        }

        public SupplementDose.Builder user(final User user) {
            this.user = user;
            return this;
        }
    }
}
