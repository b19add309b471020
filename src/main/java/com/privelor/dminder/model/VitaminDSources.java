/*
 * Stores one user's non-sun vitamin D intake in the "vitaminDSources" table: a daily food amount
 * kept through VitaminDAmountPersister and a collection of DailySupplementDose rows. User links to
 * it as a foreign field and creates and refreshes it together with the user. The no-arg
 * constructor, used by ORMLite and by User.Builder, starts with an empty HashSet of doses, while
 * the Builder hands over its own set and food amount without copying.
 */
package com.privelor.dminder.model;

import app.solar.IntHolder;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.table.DatabaseTable;
import com.privelor.dminder.database.VitaminDAmountPersister;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashSet;

/**
 * Represents all sources of vitamin D, other than from the sun itself, that a user has.
 * This includes food and supplements
 *
 */
@DatabaseTable(tableName = "vitaminDSources")
public class VitaminDSources implements Serializable {
	
	@DatabaseField(generatedId = true)
    private Integer id;

    /**
     * ORMLite fills this collection from the dose table when the row is loaded.
     */
    @ForeignCollectionField
    private Collection<DailySupplementDose> dailySupplementDoses;

    @DatabaseField(persisterClass = VitaminDAmountPersister.class)
    private IntHolder amountTakenInFood;

    public IntHolder getAmountTakenInFood() {
        return amountTakenInFood;
    }

    public Collection<DailySupplementDose> getDailySupplementDoses() {
        return dailySupplementDoses;
    }

    public Integer getId() {
        return id;
    }

    public void setAmountTakenInFood(IntHolder iuAmountTakenInFood) {
        this.amountTakenInFood = iuAmountTakenInFood;
    }

    public void setDailySupplementDoses(Collection<DailySupplementDose> dailySupplementDoses) {
        this.dailySupplementDoses = dailySupplementDoses;
    }

    public VitaminDSources() {
        dailySupplementDoses = new HashSet<>();
	}

    /**
	 * A builder for the {@link VitaminDSources} class. 
	 *
	 */
	public static class Builder {
		/**
		 * Starts empty so a built object has a usable set even if supplements() is never called.
		 */
		private HashSet<DailySupplementDose> supplements = new HashSet<>();
		/**
		 * Null unless set, so a built object can carry no food amount.
		 */
		private IntHolder amountTakenInFood;
		
		/**
		 * The given set is kept as the same object, not copied, and null is accepted and leaves
		 * dailySupplementDoses null.
		 */
		public Builder supplements(HashSet<DailySupplementDose> supplements) {
			this.supplements = supplements;
			return this;
		}
		
		public Builder amountTakenInFood(IntHolder amountTakenInFood) {
			this.amountTakenInFood = amountTakenInFood;
			return this;
		}

		public VitaminDSources build() {
			return new VitaminDSources(this);
		}
		
	}
	
	public VitaminDSources(Builder builder) {
		this.amountTakenInFood = builder.amountTakenInFood;
		this.dailySupplementDoses = builder.supplements;
	}

}
