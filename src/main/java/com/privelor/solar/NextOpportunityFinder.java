package com.privelor.solar;

import app.solar.Coordinates;
import geo.util.ClockKt;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NextOpportunityFinder {

    private Coordinates coordinates;
    private Date startingDate;

    public NextOpportunityFinder(Coordinates coordinates) {
        this.coordinates = coordinates;
        this.startingDate = ClockKt.currentDate();
    }

    public NextOpportunityFinder(Coordinates coordinates, Date startingDate) {
        this(coordinates);
        // The delegated constructor reads the clock, then this overrides it.
        this.startingDate = startingDate;
    }

    /**
     * Changes this finder in place and returns it for chaining.
     */
    public NextOpportunityFinder at(Coordinates coordinates) {
        this.coordinates = coordinates;
        return this;
    }

    public Date findDateOfNextOpportunity() {

        SolarConditions conditions;
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTime(startingDate);
        // Steps one day at a time from startingDate until a day has a window whose start is not
        // before startingDate. The search stops after a full year plus one day, since the sun's
        // yearly cycle repeats; if no window is found, null is returned.
        int daysTested = 0;
        do {
            Date dateToTest = calendar.getTime();
            GeneralGeoLocation location = new GeneralGeoLocation.Builder().latitude(coordinates.latitude).longitude(coordinates.longitude).build();
            conditions = new SolarPositionCalculator().getConditionsFor(dateToTest, location);
            calendar.add(Calendar.DAY_OF_YEAR, 1);
            daysTested++;
        } while ((conditions.getWindowTimes() == null || conditions.getWindowTimes().getMinimum().before(startingDate))
                && daysTested <= 366);

        if (conditions.getWindowTimes() == null || conditions.getWindowTimes().getMinimum().before(startingDate)) {
            return null;
        }
        return conditions.getWindowTimes().getMinimum();
    }

    public Coordinates getCoordinates() {
        return coordinates;
    }
}
