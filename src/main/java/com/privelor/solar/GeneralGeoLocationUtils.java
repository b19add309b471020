/*
 * Converts between Android Location and GeneralGeoLocation, and tests a location for altitude and
 * place names.
 */
package com.privelor.solar;

import android.location.Location;

import com.privelor.util.StringUtils;

public class GeneralGeoLocationUtils {

    public static Location toLocation(GeneralGeoLocation generalGeoLocation){
        final String unknown = "UNKNOWN";
        // The provider name is a fixed placeholder; the Location carries only coordinates and,
        // when present, altitude.
        Location location = new Location(unknown);
        location.setLatitude(generalGeoLocation.getLatitude());
        location.setLongitude(generalGeoLocation.getLongitude());
        if (hasAltitude(generalGeoLocation)) location.setAltitude(generalGeoLocation.getAltitude());
        return location;
    }

    public static boolean hasAltitude(GeneralGeoLocation generalGeoLocation) {
        // An altitude of exactly 0 counts as absent, so a sea-level altitude is not copied to the
        // Location.
        return generalGeoLocation.getAltitude() != 0;
    }

    public static boolean isGeocoded(GeneralGeoLocation generalGeoLocation) {
        // Country code and postal code are not considered.
        return StringUtils.isNotBlank(generalGeoLocation.getCurrentCountry()) || StringUtils.isNotBlank(generalGeoLocation.getCurrentCity()) || StringUtils.isNotBlank(generalGeoLocation.getState());
    }

    public static GeneralGeoLocation fromLocation(Location location){
        // Place names stay null; out-of-range coordinates make build throw
        // IllegalArgumentException.
        GeneralGeoLocation.Builder builder = new GeneralGeoLocation.Builder().latitude(location.getLatitude()).longitude(location.getLongitude());
        if (location.hasAltitude()) builder.altitude(location.getAltitude());
        return builder.build();
    }
}
