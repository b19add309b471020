/*
 * Represents a geographic point with optional place names, built through a Builder whose
 * coordinates the constructor range-checks before copying. Coordinates and place fields are final
 * after construction, and only altitude can change later. getDisplayName picks the most specific
 * label available, and getCoordinates converts the point to the solar library's Coordinates type.
 */
package com.privelor.solar;

import app.solar.Coordinates;

import com.privelor.util.LocationDisplayNameResolver;

import java.io.Serializable;

/**
 * A geographic position with optional place details.
 */

public class GeneralGeoLocation implements Serializable {

    private final String currentCity;
    private final String countryCode;
    private final String currentCountry;
    private final String state;
    private final String postalCode;
    private final double latitude;
    private final double longitude;
    /**
     * Not final, so setAltitude can change it; GeneralGeoLocationUtils.hasAltitude treats 0 as no
     * altitude.
     */
    private double altitude;

    private static final String GOVERNORATE_SUFFIX = "Governorate";




    public static class Builder {

        /**
         * Unset coordinates stay 0.0, which passes validation, so a builder given no coordinates
         * yields the point 0, 0.
         */
        private double latitude;
        private double longitude;
        private double altitude;
        private String currentCity;
        private String countryCode;
        private String currentCountry;
        private String state;
        private String postalCode;


        public Builder latitude(double latitude) {
            this.latitude= latitude;
            return this;
        }

        public Builder longitude(double longitude) {
            this.longitude= longitude;
            return this;
        }

        public Builder altitude(double altitude) {
            this.altitude = altitude;
            return this;
        }

        public Builder city(String city) {
            this.currentCity = city;
            // Strips a trailing Governorate, so "Giza Governorate" becomes "Giza". replaceFirst
            // removes the first occurrence of the word, and trim drops the leftover space; null
            // passes through unchanged.
            if (currentCity != null && currentCity.endsWith(GOVERNORATE_SUFFIX)) {
                this.currentCity = this.currentCity.replaceFirst(GOVERNORATE_SUFFIX, "").trim();
            }
            return this;
        }

        public Builder countryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }
        public Builder country(String country) {
            this.currentCountry = country;

            return this;
        }

        public Builder state(String state) {
            this.state = state;
            return this;
        }

        public Builder postalCode(String postalCode) {
            this.postalCode = postalCode;
            return this;
        }



        public GeneralGeoLocation build() {
            return new GeneralGeoLocation(this);
        }
    }



    public GeneralGeoLocation(Builder builder) {
        // Runs before any field is set, so out-of-range input throws IllegalArgumentException and
        // no object is made; the bounds ±90 and ±180 themselves are accepted.
        isValid(builder);
        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.currentCity = builder.currentCity;
        this.countryCode = builder.countryCode;
        this.currentCountry = builder.currentCountry;
        this.state = builder.state;
        this.postalCode = builder.postalCode;
        this.altitude = builder.altitude;
    }

    private void isValid(Builder builder) {
        if (builder.latitude > 90 || builder.latitude < -90) throw new IllegalArgumentException("latitude must be between -90 and 90º");
        if (builder.longitude > 180 || builder.longitude < -180) throw new IllegalArgumentException("longitude must be between -180 and 180º");
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public String getCurrentCity() {
        return currentCity;
    }

    public String getCurrentCountry() {
        return currentCountry;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getState() {
        return state;
    }

    public String getPostalCode() {
        return postalCode;
    }

    public String getDisplayName() {
        // Falls back from city to country to rounded coordinates; the last branch is a
        // concatenation, so it is never null.
        if (currentCity != null) return currentCity;
        if (currentCountry != null) return  currentCountry;
        return LocationDisplayNameResolver.roundCoordinate(latitude) + ", " + LocationDisplayNameResolver.roundCoordinate(longitude);
    }

    @Override
    public String toString() {
        // Leaves out the country code, state and postal code.
        return "GeneralGeoLocation{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", altitude=" + altitude +
                ", currentCity='" + currentCity + '\'' +
                ", currentCountry='" + currentCountry + '\'' +
                '}';
    }

    public Coordinates getCoordinates(){
        // Carries over only latitude and longitude; altitude and place names are dropped.
        Coordinates.CoordinatesBuilder builder = new Coordinates.CoordinatesBuilder();
        builder.latitude = latitude;
        builder.longitude = longitude;
        return new Coordinates(builder);
    }
}
