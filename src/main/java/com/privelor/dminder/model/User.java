/*
 * Holds one user's profile as an ORMLite row in the "users" table, together with a linked
 * VitaminDSources row for food and supplement intake. Rows loaded from the database go through the
 * empty constructor and the setters. New users in code go through Builder, whose build() passes to
 * the User(Builder) constructor; that constructor runs validate before copying any value. The
 * weekly target and food amount are stored through VitaminDAmountPersister, and the birth and lab
 * dates are stored as yyyy-MM-dd strings, so any time of day is not kept.
 */
package com.privelor.dminder.model;

import app.solar.IntHolder;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.privelor.dminder.database.VitaminDAmountPersister;
import com.privelor.solar.Gender;
import com.privelor.solar.timer.SkinType;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Representation of a DMinder user.
 *
 * Note that the use of ORMlite methods requires the inclusion of
 * an empty no-arg constructor.
 *
 */
@DatabaseTable(tableName = "users")
public class User implements Serializable {

    /**
     * Default weekly D intake goal.
     */
    public static final int DEFAULT_WEEKLY_D_TARGET = 35000;

	/**
	 * Left null until ORMLite inserts the row and assigns the generated key.
	 */
	@DatabaseField(generatedId = true)
    private Integer id;

    @DatabaseField
    private int pigment = 0;

    @DatabaseField
	private boolean owner = false;
	
    /**
     * Each User starts with its own holder of 35000; the Builder constructor replaces it only when
     * a target was given.
     */
    @DatabaseField(persisterClass = VitaminDAmountPersister.class)
	private IntHolder targetWeeklyDLevel = new IntHolder(DEFAULT_WEEKLY_D_TARGET);

    /**
     * ORMLite creates instances through this constructor and then sets the columns, so it skips
     * validation and leaves otherDSources null unless the row has one.
     */
    public User() { }

    /**
     * Compares calendar years only, so month and day are ignored: born in December and asked the
     * next January gives 1 although under a year has passed.
     */
    public int getAge() {
		if (birthDate != null) {
			Calendar cal = Calendar.getInstance(Locale.ENGLISH);
			int currentYear = cal.get(Calendar.YEAR);
			cal.setTime(birthDate);
			int yearBorn = cal.get(Calendar.YEAR);
			return currentYear - yearBorn;
		} else {
			// With no birth date the age is 0 rather than an error.
			return 0;
		}
	}

	/**
	 * Applies the pounds-and-inches BMI formula, weight times 703 over height squared: weight 150
	 * and height 65 give 105450 / 4225, about 24.96.
	 */
	public double getBMI() {
		float weightPounds = getWeight() * 703;
		float height = getHeight();
		// A height of 0 makes the float division give Infinity, or NaN if weight is also 0; no
		// exception is thrown.
		return weightPounds / (height * getHeight());
	}

	public Date getBirthDate() {
		return birthDate;
	}

	public float getDLabResult() {
		return dLabResult;
	}

	public Date getDLabResultTakenOn() {
		return dLabResultTakenOn;
	}

	public Gender getGender() {
		return gender;
	}

	public float getHeight() {
		return height;
	}

	public Integer getId() {
		return id;
	}

	public Date getLastEstimatedDCalculatedOn() {
		return lastEstimatedDCalculatedOn;
	}

	public float getLastEstimatedDResult() {
		return lastEstimatedDResult;
	}

	public String getName() {
		return name;
	}

	public VitaminDSources getOtherDSources() {
		return otherDSources;
	}

	public int getPigment() {
		return pigment;
	}

	public SkinType getSkinType() {
		return skinType;
	}

	/**
	 * Returns the held object itself, so callers share it with this user.
	 */
	public IntHolder getTargetWeeklyDLevel() {
		return targetWeeklyDLevel;
	}

	public float getWeight() {
		return weight;
	}

	public boolean isOwner() {
		return owner;
	}

	public void setBirthDate(Date birthDate) {
		this.birthDate = birthDate;
	}

	public void setDLabResult(float dLabResult) {
		this.dLabResult = dLabResult;
	}

	public void setDLabResultTakenOn(Date dLabResultTakenOn) {
		this.dLabResultTakenOn = dLabResultTakenOn;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public void setHeight(float height) {
		this.height = height;
	}

	public void setLastEstimatedDCalculatedOn(Date lastEstimatedDCalculatedOn) {
		this.lastEstimatedDCalculatedOn = lastEstimatedDCalculatedOn;
	}

	public void setLastEstimatedDResult(float lastEstimatedDResult) {
		this.lastEstimatedDResult = lastEstimatedDResult;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setOtherDSources(VitaminDSources vitaminDSources) {
		this.otherDSources = vitaminDSources;
	}

	public void setOwner(boolean owner) {
		this.owner = owner;
	}

	public void setPigment(int pigment) {
		this.pigment = pigment;
	}

	public void setSkinType(SkinType skinType) {
		this.skinType = skinType;
	}

	public void setTargetWeeklyDLevel(IntHolder targetWeeklyDLevel) {
		this.targetWeeklyDLevel = targetWeeklyDLevel;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	/** Validates the state of the builder */
	private void validate(Builder builder) {
		// Builder defaults skinType to Unknown, so this fails only when skinType(null) was passed
		// explicitly; it throws IllegalStateException, unlike the argument checks below.
		if (builder.skinType == null) {
			throw new IllegalStateException("Must know the User's skin type");
		}
		// Zero is allowed for height and weight; only negative values are rejected.
		if (builder.height <0) {
			throw new IllegalArgumentException("Height cannot be negative.");
		}
		if (builder.weight < 0) {
			throw new IllegalArgumentException("Weight cannot be negative.");
		}
		if (builder.birthDate != null) {
			Calendar cal = Calendar.getInstance(Locale.ENGLISH);
			int currentYear = cal.get(Calendar.YEAR);
			cal.setTime(builder.birthDate);
			int yearBorn = cal.get(Calendar.YEAR);
			// Uses the same year-only difference as getAge, so a birth year 111 years back is
			// rejected while 110 passes.
			if ((currentYear - yearBorn) > 110) {
				throw new IllegalArgumentException("Birthdate more than 110 years.");
			}
		}
	}

    /**
     * User's name
     *
     */
    @DatabaseField
    private String name;

    /**
     * User's gender
     *
     */
    @DatabaseField
    private Gender gender;

    /**
     * User's height
     *
     */
    @DatabaseField
	private float height;

    /**
     * User's weight in pounds
     *
     */
    @DatabaseField
	private float weight;

    /**
     * User's birthdate
     *
     */
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private Date birthDate;

    /**
     * User's skin type
     *
     */
    @DatabaseField
	private SkinType skinType;

    /**
     * Last blood lab result
     *
     */
    @DatabaseField
	private float dLabResult;

    /**
     * date lab result was taken on
     *
     */
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private Date dLabResultTakenOn;

    /**
     * date of the last estimated D result
     *
     */
    @DatabaseField(dataType = DataType.DATE_STRING, format = "yyyy-MM-dd")
    private Date lastEstimatedDCalculatedOn;

    /**
     * last estimated D result
     *
     */
    @DatabaseField
    private float lastEstimatedDResult;

    /**
     * Other sources of vitamin D, i.e. food and supplements
     *
     */
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    private VitaminDSources otherDSources;

	/**
	 * A Builder for the User class.
	 */
	public static class Builder {
		private String name;
		private Gender gender;
		private float height;
		private float weight;
		private Date birthDate;
		private int pigment;
		private float dLabResult;
		private Date dLabResultTakenOn;
		/**
		 * Every built user gets a fresh, empty sources object unless one is given; ORMLite's
		 * foreignAutoCreate inserts it when the user is saved.
		 */
		private VitaminDSources otherDSources = new VitaminDSources();
		private boolean owner;
		/**
		 * Stays null unless set, which tells the User constructor to keep the 35000 default.
		 */
		private IntHolder targetWeeklyDLevel;
		
		/**
		 * Define the skin type for a user being built. Defaults to SkinType.Unknown
		 */
		private SkinType skinType = SkinType.Unknown;
		
		public Builder name(String name) {
			this.name = name;
			return this;
		}

		public Builder gender(Gender gender) {
			this.gender = gender;
			return this;
		}

		public Builder height(float height) {
			this.height = height;
			return this;
		}

		public Builder weight(float weight) {
			this.weight = weight;
			return this;
		}

		public Builder birthDate(Date birthDate) {
			this.birthDate = birthDate;
			return this;
		}

		public Builder skinType(SkinType skinType) {
			this.skinType = skinType;
			return this;
		}

		public Builder pigment(int pigment) {
			this.pigment = pigment;
			return this;

		}
		public Builder dLabResult(float dLabResult) {
			this.dLabResult = dLabResult;
			return this;
		}

		public Builder dLabResultTakenOn(Date dLabResultTakenOn) {
			this.dLabResultTakenOn = dLabResultTakenOn;
			return this;
		}
		
		public Builder otherDSources(VitaminDSources otherDSources) {
			this.otherDSources = otherDSources;
			return this;
		}
		
		public Builder owner(boolean owner) {
			this.owner = owner;
			return this;
		}
		
		public Builder targetWeeklyDLevel(IntHolder targetWeeklyDLevel) {
			this.targetWeeklyDLevel = targetWeeklyDLevel;
			return this;
		}
		
		/**
		 * Can throw the exceptions from validate, so no User exists when the builder state is
		 * invalid.
		 */
		public User build() {
			return new User(this);
		}
	}
	
	/**
	 * lastEstimatedDResult and lastEstimatedDCalculatedOn have no builder setter and stay 0 and
	 * null until the setters are used.
	 */
	public User(Builder builder) {
		// Runs before any field is assigned, so a failed check leaves no partly filled user
		// behind.
		validate(builder);
		this.name = builder.name;
		this.gender = builder.gender;
		this.height = builder.height;
		this.weight = builder.weight;
		this.birthDate = builder.birthDate;
		this.skinType = builder.skinType;
		this.pigment = builder.pigment;
		this.owner = builder.owner;
		this.dLabResult = builder.dLabResult;
		this.dLabResultTakenOn = builder.dLabResultTakenOn;
		// Copied as given, so otherDSources(null) on the builder leaves the user without a sources
		// row.
		this.otherDSources = builder.otherDSources;
		if(builder.targetWeeklyDLevel!=null){
			this.targetWeeklyDLevel = builder.targetWeeklyDLevel;
		}
	}

}
