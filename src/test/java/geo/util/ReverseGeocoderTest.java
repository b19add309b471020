/*
 * Each test points ReverseGeocoder at a local GeocodingServer by writing its base URL into default
 * shared preferences. Under Robolectric the platform geocoder finds nothing, so the result comes
 * from that server, or is null when it cannot be reached.
 */
package geo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.location.Location;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.solar.GeneralGeoLocation;
import geocoding.GeocodingServer;

/** Android's Geocoder finds nothing under Robolectric, so the web geocoder is asked. */
@RunWith(RobolectricTestRunner.class)
public class ReverseGeocoderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static Location at(double latitude, double longitude) {
        Location location = new Location("test");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    private void useGeocodingService(String url) {
        // commit writes synchronously, so the URL is in place before reverseGeocode reads the
        // preferences.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("geocoding_service_url", url).commit();
    }

    @Test
    public void fallsBackToTheWebGeocoderWhenAndroidsFindsNothing() throws Exception {
        // try-with-resources closes the server when the block ends, even if an assertion fails.
        try (GeocodingServer server = new GeocodingServer()) {
            useGeocodingService(server.baseUrl());
            GeneralGeoLocation place = new ReverseGeocoder().reverseGeocode(context, at(-33.9, 18.4));

            // outside the US the administrative area is the city
            assertEquals(GeocodingServer.areaName(-33.9, 18.4), place.currentCity);
            assertEquals("Grid", place.currentCountry);
            // The coordinates come back exactly as given, not as the server's answer.
            assertEquals(-33.9, place.latitude, 1e-9);
            assertEquals(18.4, place.longitude, 1e-9);
        }
    }

    @Test
    public void givesNothingWhenTheWebGeocoderCantBeReached() throws Exception {
        String url;
        // The server is opened only to get a free URL and closed at once, so nothing answers there
        // and the request fails.
        try (GeocodingServer server = new GeocodingServer()) {
            url = server.baseUrl();
        }
        useGeocodingService(url);
        assertNull(new ReverseGeocoder().reverseGeocode(context, at(10, 20)));
    }
}
