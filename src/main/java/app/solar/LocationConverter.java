/*
 * Converts between Android Location and GeneralGeoLocation, carrying only latitude, longitude and
 * altitude.
 */
package app.solar;

import android.location.Location;

public class LocationConverter {

    public static GeneralGeoLocation fromLocation(Location location){
        GeneralGeoLocation.GeneralGeoLocationBuilder generalGeoLocationBuilder
                = new GeneralGeoLocation.GeneralGeoLocationBuilder();
        generalGeoLocationBuilder.latitude = location.getLatitude();
        generalGeoLocationBuilder.longitude = location.getLongitude();
        // Without an altitude the builder keeps its default of 0; out-of-range coordinates make
        // the GeneralGeoLocation constructor throw.
        if(location.hasAltitude()){
            generalGeoLocationBuilder.altitude = location.getAltitude();
        }
        return new GeneralGeoLocation(generalGeoLocationBuilder);
    }

    public static Location toLocation(GeneralGeoLocation geoLocation){
        Location location = new Location("UNKNOWN");
        location.setLatitude(geoLocation.latitude);
        location.setLongitude(geoLocation.longitude);
        // An altitude of zero is treated as absent, so a place at exactly altitude 0 comes back as
        // a Location with no altitude.
        if(geoLocation.altitude != 0) {
            location.setAltitude(geoLocation.altitude);
        }
        return location;
    }
}
