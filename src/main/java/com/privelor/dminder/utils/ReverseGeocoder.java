/*
 * Turns a Location into an address, first through the platform Geocoder and, when that yields
 * nothing, through the GeoCoder web lookup. geocodeLocation prefers a candidate with an admin
 * area. geocodeToGeoLocation wraps it and copies the address, plus the Location's coordinates and
 * altitude, into a GeneralGeoLocation. It lays the fields out differently for US and non-US
 * addresses.
 */
package com.privelor.dminder.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;

import com.privelor.solar.GeneralGeoLocation;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReverseGeocoder {

    private static final Logger logger = LoggerFactory.getLogger(ReverseGeocoder.class);

    private static final String TAG = "ReverseGeocoder";

    /**
     * Performs reverse geocoding based on current location
     *
     * @param location used to resolve geo data
     */
    public Address geocodeLocation(Context context, Location location) throws GeoCoder.LimitExceededException, IOException {
        Address address = null;

        try {
            Geocoder geocoder = new Geocoder(context, Locale.getDefault());
            // 3 is up to max 3 addresses can be resolved
            final List<Address> fromLocation = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 3);

            // Up to three candidates are tried in order, and the first with an admin area stops
            // the loop. Otherwise address ends as the last candidate. Example: two candidates,
            // neither with an admin area, returns the second, and the web lookup is skipped.
            for (Address result: fromLocation) {
                address = result;
                if (isAddressWellFormed(address)) {
                    break;
                }
            }

            if (!location.hasAltitude()) {
                Log.d(TAG, "Location doesn't have altitude");
            } else {
                Log.d(TAG, "Location's altitude: " + location.getAltitude() + "m");
            }
        } catch (Exception e) {
            // Any platform Geocoder failure is logged rather than thrown, so the web lookup still
            // runs when no candidate was picked.
            logger.error("Failed to detect location using Geocoder", e);
        }

        if (address != null) {
            return address;
        }

        // try to revert to google api
        GeoCoder geoCoderEvent = new GeoCoder();

        // A LimitExceededException from the web lookup propagates to the caller. A null result is
        // returned as is.
        Address recognizeAddress = geoCoderEvent.getLocationInfo(location.getLatitude(), location.getLongitude());

        if (recognizeAddress != null && isAddressWellFormed(recognizeAddress)) {
        }

        // The web result is returned whether or not it has an admin area.
        return recognizeAddress;
    }



    /**
     * Well formed means only that the admin area is set; other fields are not checked.
     */
    private boolean isAddressWellFormed(Address address) {
        return address.getAdminArea() != null;
    }


    /**
     * Performs reverse geocoding based on current location
     *
     * @param location used to resolve geo data
     */
    public GeneralGeoLocation geocodeToGeoLocation(Context context, Location location) throws IOException, GeoCoder.LimitExceededException {
        GeneralGeoLocation geoLocation = null;
        Address address = geocodeLocation(context, location);
        if (address != null) {
            Log.d(TAG, "address from geocoder: " + address);
            // For US addresses the locality becomes the city and the admin area the state.
            // Elsewhere the admin area is used as the city and no state is set. Example: "US" with
            // locality "Austin" and admin area "Texas" gives city Austin, state Texas. Altitude
            // comes from the Location, which reports 0.0 when it has none.
            geoLocation = "US".equals(address.getCountryCode()) ?
                    new GeneralGeoLocation.Builder()
                    .city(address.getLocality())
                    .state(address.getAdminArea())
                    .country(address.getCountryName())
                    .countryCode(address.getCountryCode())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .altitude(location.getAltitude())
                    .postalCode(address.getPostalCode())
                    .build():
                    new GeneralGeoLocation.Builder()
                    .city(address.getAdminArea())
                    .country(address.getCountryName())
                    .countryCode(address.getCountryCode())
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude())
                    .altitude(location.getAltitude())
                    .postalCode(address.getPostalCode())
                    .build();
        }
        else
            Log.d(TAG, "reverse geocode failed");

        // Null when both geocoding paths found no address.
        return geoLocation;

    }



}
