/*
 * Stores one UV index reading and the time it was taken as a row in the uvIndexSamples table.
 * Readings are made from a builder or loaded by ORMLite through the no-argument constructor.
 */
package com.privelor.solar;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;
import java.util.Date;

/**
 * Represents a reading of harmful UV radiation at a location and time.
 *
 */
@DatabaseTable(tableName = "uvIndexSamples")
public class UVIndexSample implements Serializable {
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private double value;

    /**
     * Stored as text to the second, so milliseconds are dropped on save.
     */
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
    private Date takenAt;

    /**
     * For ORMLite. Do not use.
     */
    public UVIndexSample() {
        //required by ORMLite

    }

    public Date getTakenAt() {
        return takenAt;
    }

    public double getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "UVI reading of: " + value + " on " + takenAt;
    }

    public static class UVIndexSampleBuilder{
        public double value;
        /**
         * The default is the moment the builder is created, not the moment the sample is built,
         * unless the caller overwrites it.
         */
        public Date takenAt = new Date();

    }

    public UVIndexSample(UVIndexSampleBuilder builder){
        this.value = builder.value;
        this.takenAt = builder.takenAt;
    }
}
