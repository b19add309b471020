/*
 * Persisted supplement amount that applies from fromDate to toDate, linked to a VitaminDSources
 * row. ORMLite maps it to the dailySupplementDoses table through the no-argument constructor and
 * the field annotations. Application code builds instances with the Builder, which hands its four
 * values to the builder constructor; the id stays unset until the row is created.
 */
package com.privelor.dminder.model;

import app.solar.IntHolder;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.privelor.dminder.database.VitaminDAmountPersister;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "dailySupplementDoses")
public class DailySupplementDose implements Serializable {

    /**
     * Generated by the database; null on objects that haven't been stored yet.
     */
    @DatabaseField(generatedId = true)
    private Integer id;
    /**
     * Stored through the custom VitaminDAmountPersister, which decides how the IntHolder is
     * written to its column.
     */
    @DatabaseField(persisterClass = VitaminDAmountPersister.class)
    private IntHolder amount;

    /**
     * Stored as a yyyy-MM-dd string, so any time of day is dropped on save; the same holds for
     * toDate.
     */
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private Date fromDate;
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private Date toDate;

    public DailySupplementDose() {

    }

    public IntHolder getAmount() {
        return amount;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public Integer getId() {
        return id;
    }

    public Date getToDate() {
        return toDate;
    }

    /**
     * The column is declared not null, so a dose needs a source before it can be stored. With
     * foreignAutoRefresh, ORMLite also loads the source's fields whenever it reads a dose.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private VitaminDSources vitaminDSources;


    public VitaminDSources getVitaminDSources() {
        return this.vitaminDSources;
    }

    public void setAmount(IntHolder amount) {
        this.amount = amount;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public void setToDate(Date toDate) {
        this.toDate = toDate;
    }

    public void setVitaminDSources(VitaminDSources vitaminDSources) {
        this.vitaminDSources = vitaminDSources;
    }

    /**
     * Copies the builder's references unchecked; fields never set on the builder stay null.
     */
    public DailySupplementDose(final DailySupplementDose.Builder builder) {
        this.amount = builder.amount;
        this.fromDate = builder.fromDate;
        this.toDate = builder.toDate;
        this.vitaminDSources = builder.vitaminDSources;
    }

    // Builder Class
    public static class Builder {

        private IntHolder amount;
        private Date fromDate;
        private Date toDate;
        private VitaminDSources vitaminDSources;

        public DailySupplementDose.Builder amount(final IntHolder amount) {
            this.amount = amount;
            return this;
        }

        /**
         * May be called more than once; each call returns a new dose holding the builder's current
         * values.
         */
        public DailySupplementDose build() {
            return new DailySupplementDose(this);
        }

        public DailySupplementDose.Builder fromDate(final Date fromDate) {
            this.fromDate = fromDate;
            return this;
        }

        public DailySupplementDose.Builder toDate(final Date toDate) {
            this.toDate = toDate;
            return this;
        }

        public DailySupplementDose.Builder vitaminDSources(final VitaminDSources vitaminDSources) {
            this.vitaminDSources = vitaminDSources;
            return this;
        }
    }
}
