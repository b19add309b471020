/*
 * A snapshot of the current location, its resolved address and the solar conditions for it, filled
 * in through Builder. Any part the builder did not set stays null. Calling a builder setter after
 * build does not alter contexts already built, since the constructor copies the references at
 * build time.
 */
package com.privelor.dminder.events;

import android.location.Address;
import android.location.Location;

import com.privelor.solar.SolarConditions;

public class LocationContext {
    private Location currentLocation;
    private Address currentAddress;
    private SolarConditions currentDailyForecast;

    /**
     * Reads the builder's fields directly; any builder, including an empty one, is accepted.
     */
    public LocationContext(Builder builder) {
        this.currentLocation = builder.newLocation;
        this.currentAddress = builder.newAddress;
        this.currentDailyForecast = builder.newDailyForecast;
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    public Address getCurrentAddress() {
        return currentAddress;
    }

    public SolarConditions getCurrentDailyForecast() {
        return currentDailyForecast;
    }

    /**
     * Setters return the builder, so calls can be chained before build().
     */
    public static class Builder {
        private Location newLocation;
        private Address newAddress;
        private SolarConditions newDailyForecast;

        public Builder location(Location newLocation) {
            this.newLocation = newLocation;
            return this;
        }

        public Builder address(Address newAddress) {
            this.newAddress = newAddress;
            return this;
        }

        public Builder dailyForecast(SolarConditions newDailyForecast) {
            this.newDailyForecast = newDailyForecast;
            return this;
        }

        public LocationContext build() {
            return new LocationContext(this);
        }
    }
}
