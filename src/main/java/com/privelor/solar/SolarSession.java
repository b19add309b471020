/*
 * Stores one period of sun exposure as an ORMLite row in the solarSessions table and presents it
 * as a Dose of type SUN. The amount of this Dose is the stored vitamin D total, and its date is
 * the session start. ORMLite fills instances through the no-argument constructor. Code builds them
 * through the builder constructor, which rejects missing times, a missing user or site, and a
 * non-positive total. Both dates are stored as "yyyy-MM-dd HH:mm:ss" text, so a reloaded session
 * keeps whole seconds only.
 */
package com.privelor.solar;

import app.solar.IntHolder;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.privelor.dminder.database.VitaminDAmountPersister;
import com.privelor.dminder.model.Dose;
import com.privelor.dminder.model.User;

import java.io.Serializable;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Encapsulates a period of time a person spent in the sun.
 *
 */
@DatabaseTable(tableName = "solarSessions")
public class SolarSession implements Dose, Serializable {
    @DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    private User user;

    /**
     * foreignAutoCreate makes ORMLite insert the site row when the session is created and the site
     * has no id yet. foreignAutoRefresh loads the full site whenever a session is read.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private Site site;

    @DatabaseField
    private double percentageOfSkinExposed;

    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
    private Date start;

    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd HH:mm:ss")
    private Date end;

    @DatabaseField(persisterClass = VitaminDAmountPersister.class)
    private IntHolder totalUnits;



    /**
     * For ORMLite. Do not use.
     */
    public SolarSession() {
        //required by ORMLite

    }

    /**
     * The result is negative if end is before start, because only the builder checks the times,
     * and it checks only that they are non-null. Example: a start at 10:00:00 and an end at
     * 10:30:00 give 1,800,000.
     */
    public long getDurationMillis() {
        return end.getTime() - start.getTime();
    }

    public Date getEnd() {
        return end;
    }

    public Integer getId() {
        return id;
    }

    public double getPercentageOfSkinExposed() {
        return percentageOfSkinExposed;
    }

    public Site getSite() {
        return site;
    }

    public Date getStart() {
        return start;
    }

    /**
     * This returns the same holder as getTotalUnits, so a change made through either one shows in
     * both.
     */
    @Override
    public IntHolder getAmount() {
        return totalUnits;
    }

    /**
     * The Dose date is the start of the session, not its end.
     */
    @Override
    public Date getDate() {
        return start;
    }

    @Override
    public DoseType getType() {
        return DoseType.SUN;
    }

    /**
     * Both times use a 12-hour clock in the default time zone, and only the end gets AM/PM.
     * Example: a start at 09:05 and an end at 10:30 in the morning give "09:05-10:30 AM". A
     * session crossing noon, 11:50 to 12:10, gives "11:50-12:10 PM".
     */
    public String getTimeRangeText(){
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm", Locale.ENGLISH);
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        return MessageFormat.format("{0}-{1}", simpleDateFormat.format(start), simpleDateFormat2.format(end));
    }

    public IntHolder getTotalUnits() {
        return totalUnits;
    }

    public User getUser() {
        return user;
    }

    /**
     * getDurationMillis and getTimeRangeText read the new end directly, so they change at once.
     */
    public void setEnd(Date end) {
        this.end = end;
    }

    public void setPercentageOfSkinExposed(double percentageOfSkinExposed) {
        this.percentageOfSkinExposed = percentageOfSkinExposed;
    }


    @Override
    public String toString() {
        return "SolarSession{" +
                "id=" + id +
                ", user=" + user +
                ", site=" + site +
                ", percentageOfSkinExposed=" + percentageOfSkinExposed +
                ", start=" + start +
                ", end=" + end +
                ", totalUnits=" + totalUnits +
                '}';
    }

    /**
     * The caller fills these public fields and then passes the builder to the SolarSession
     * constructor. percentageOfSkinExposed is taken as given, with no range check.
     */
    public static class SolarSessionBuilder{

        public Date start;
        public Date end;

        public User user;
        public Site site;

        public double percentageOfSkinExposed;

        public IntHolder totalUnits;


    }

    /**
     * The checks run in order, so the first missing value decides the message. A null totalUnits
     * throws NullPointerException at the value read rather than IllegalStateException. The
     * builder's Date and holder references are stored as they are. id stays null until ORMLite
     * saves the row.
     */
    public SolarSession(SolarSessionBuilder builder){
        if(builder.start == null || builder.end == null)
            throw new IllegalStateException("Must have start and end times for a session to be valid.");

        if(builder.user == null)
            throw new IllegalStateException("Must have user for a session to be valid.");

        if(builder.site == null)
            throw new IllegalStateException("Must have site for a session to be valid.");

        if(builder.totalUnits.value <= 0)
            throw new IllegalStateException("Cannot have a session with no Vitamin D generated.");

        this.user = builder.user;
        this.site = builder.site;
        this.percentageOfSkinExposed = builder.percentageOfSkinExposed;

        this.start = builder.start;
        this.end = builder.end;

        this.totalUnits = builder.totalUnits;
    }

}
