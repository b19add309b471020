/*
 * Turns a Location into a GeneralGeoLocation. It tries the platform Geocoder first and, if that
 * yields nothing, makes an HTTP geocoding request whose base URL comes from preferences. The
 * chosen Address is mapped one way for US country codes and another way for the rest. It returns
 * null when no address is found, and a query-limit response is the only checked exception passed
 * to the caller.
 */
package geo.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.util.Locale;

import org.json.JSONObject;

import app.solar.GeneralGeoLocation;
import com.privelor.dminder.R;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ReverseGeocoder {

    public static final Logger LOG = LoggerFactory.getLogger(ReverseGeocoder.class);

    public GeneralGeoLocation reverseGeocode(final Context ctx, Location location) throws GoogleGeocoder.GeocodeLimitException {
        Address address = null;

        try {
            final Geocoder geocodre = new Geocoder(ctx, Locale.getDefault());
            Address projectedAddress = null;

            // Scans up to three candidates and takes the first one with an admin area; if none has
            // one, the last is kept. An empty list leaves the address null.
            for (Address candidate : geocodre.getFromLocation( location.getLatitude(), location.getLongitude(), 3 )) {
                projectedAddress = candidate;
                final boolean usaAddress = projectedAddress.getAdminArea() != null;
                if (usaAddress) break;
            };

            address = projectedAddress;

            if(!location.hasAltitude()) {
                Log.d("ReverseGeocoder", "Location doesn't have altitude");
            } else {
                Log.d("ReverseGeocoder", "Location's altitude: " + location.getAltitude() + "m");
            }
        } catch (Exception e) {
            LOG.warn("Failed to detect location using Geocoder", e);
        }

        //check if Geocoder fails try requesting google geocoded
        if(address == null) {
            final GoogleGeocoder geocodeAdapter = new GoogleGeocoder();
            // The preference overrides the bundled string resource.
            geocodeAdapter.serviceUrl = PreferenceManager.getDefaultSharedPreferences(ctx)
                    .getString("geocoding_service_url", ctx.getString(R.string.geocoding_service_url));
            double latitude = location.getLatitude(), longitude = location.getLongitude();
            geocodeAdapter.latitude = latitude;
            geocodeAdapter.longitude = longitude;

            try {
                final JSONObject object = geocodeAdapter.fetchGeocodeJson();
                final String status = object.optString("status");

                // Statuses other than "OK" and "OVER_QUERY_LIMIT" leave the address null.
                // optString returns "" when status is absent, so the equals call never sees null.
                if ("OK".equals(status)) {
                    address = geocodeAdapter.parseAddress(object, latitude, longitude);
                } else if(status.equals("OVER_QUERY_LIMIT")) {
                    GoogleGeocoder.LOG.error("Failed to geocode location because limit is exceeded. [{}, {}]", latitude, longitude);
                    // The IOException handler does not catch this, so it ends the method and
                    // reaches the caller.
                    throw new GoogleGeocoder.GeocodeLimitException();
                }
            } catch (IOException e) {
                // Network and JSON failures are swallowed here and lead to a null result.
                GoogleGeocoder.LOG.warn("Failed to perform geocooding", e);
            }

            if (address != null) {
                address.getAdminArea();
            }
        }

        // convert Address to GeneralGeoLocation object and return it for calling side
        if (address != null) {
            Log.d("ReverseGeocoder", "address from geocoder: " + address);
            // Only US addresses use the locality as the city and fill the region with the admin
            // area.
            if ("US".equals(address.getCountryCode())) {
                GeneralGeoLocation.GeneralGeoLocationBuilder result = new GeneralGeoLocation.GeneralGeoLocationBuilder();

                result.setCurrentCity(address.getLocality());
                result.region = address.getAdminArea();

                result.currentCountry = address.getCountryName();
                result.countryCode = address.getCountryCode();

                result.latitude = location.getLatitude();
                result.longitude = location.getLongitude();
                // Altitude is copied even when the location has none, in which case getAltitude
                // reports 0.0.
                result.altitude = location.getAltitude();
                result.postalCode = address.getPostalCode();

                return new GeneralGeoLocation(result);
            }

            // outside the US the admin area is used as the city
            GeneralGeoLocation.GeneralGeoLocationBuilder result = new GeneralGeoLocation.GeneralGeoLocationBuilder();


            // The region is left unset for these addresses.
            result.setCurrentCity(address.getAdminArea());

            result.currentCountry = address.getCountryName();
            result.countryCode = address.getCountryCode();

            result.latitude = location.getLatitude();
            result.longitude = location.getLongitude();
            result.altitude = location.getAltitude();
            result.postalCode = address.getPostalCode();

            return new GeneralGeoLocation(result);

        }
        Log.d("ReverseGeocoder", "reverse geocode failed");
        return null;
    }

}
