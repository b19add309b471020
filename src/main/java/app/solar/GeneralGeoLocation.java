/*
 * Describes a place as a validated latitude and longitude plus an optional region, city, country
 * and altitude. It is built by filling a mutable builder and passing it to the constructor, which
 * copies the fields it keeps. The position can be reduced to a Coordinates value, and
 * getDisplayName picks the most specific readable label available.
 */
package app.solar;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class GeneralGeoLocation implements Serializable {

    public final double latitude;
    public final double longitude;
    public final String region;
    public final String currentCity;
    public final String currentCountry;
    /**
     * Unlike the other fields, altitude stays writable after construction, and it is 0 when the
     * builder never set it.
     */
    public double altitude;

    public GeneralGeoLocation(GeneralGeoLocationBuilder builder) {

        // Bounds are inclusive, so exactly 90, -90, 180 and -180 are accepted; anything beyond
        // them throws before any field is assigned.
        if (builder.latitude > 90 || builder.latitude < -90) {
            throw new IllegalArgumentException("latitude must be between -90 and 90\u00ba");
        }

        if (builder.longitude > 180 || builder.longitude < -180) {
            throw new IllegalArgumentException("longitude must be between -180 and 180\u00ba");
        }

        this.latitude = builder.latitude;
        this.longitude = builder.longitude;
        this.currentCity = builder.currentCity;
        this.currentCountry = builder.currentCountry;
        this.region = builder.region;
        this.altitude = builder.altitude;

    }

    public Coordinates toCoordinates(){
        Coordinates.CoordinatesBuilder builder = new Coordinates.CoordinatesBuilder();
        builder.latitude = latitude;
        builder.longitude = longitude;
        return new Coordinates(builder);
    }

    /**
     * Falls back from city to country to the raw coordinates; with no city or country, 48.8566 and
     * 2.3522 become "48.857, 2.352" after HALF_UP rounding to three places.
     */
    public String getDisplayName() {
        if(currentCity != null) {
            return currentCity;
        } else if (currentCountry != null) {
            return currentCountry;
        } else {
            String latString = new BigDecimal(latitude)
                    .setScale(3, RoundingMode.HALF_UP).toString();
            String lonString = new BigDecimal(longitude)
                    .setScale(3, RoundingMode.HALF_UP).toString();
            return latString + ", " + lonString;
        }

    }
    @Override
    public String toString() {
        return "GeneralGeoLocation{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", altitude=" + altitude +
                ", currentCity='" + currentCity + '\'' +
                ", currentCountry='" + currentCountry + '\'' +
                '}';
    }

    public static class GeneralGeoLocationBuilder {

        public double latitude;
        public double longitude;
        public String locality;
        public String region;
        public String currentCity;
        public String currentCountry;
        public String timezoneName;
        public double altitude;
        public String countryCode;
        public String postalCode;

        /**
         * Chainable; a name ending in Governorate loses that word and the surrounding spaces, so
         * "Giza Governorate" becomes "Giza", while null is stored as it is.
         */
        public GeneralGeoLocationBuilder setCurrentCity(String currentCity) {
            this.currentCity = currentCity;
            if (currentCity != null && currentCity.endsWith("Governorate")) {
                this.currentCity = this.currentCity.replaceFirst("Governorate", "").trim();
            }
            return this;
        }
    }
}
