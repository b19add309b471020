/*
 * Reverse-geocodes coordinates by calling the Google Maps geocoding web endpoint over HTTP and
 * reducing the JSON reply to an android.location.Address. getLocationInfo stores the coordinates
 * in instance fields, performGeoCoding reads them to build the URL, and parseResponse walks the
 * address components, using getType to map them to city, state, country and postal code. Because
 * the coordinates pass through fields, one instance must not serve concurrent calls. An over-limit
 * status becomes LimitExceededException; I/O errors and other statuses yield null.
 */
package com.privelor.dminder.utils;

import android.location.Address;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.commons.io.IOUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeoCoder {

    private static final String STATUS_OVER_QUERY_LIMIT = "OVER_QUERY_LIMIT";

    /**
     * The component kinds parseResponse tells apart; Unknown covers every types list that getType
     * does not match exactly.
     */
    enum ComponentType {
        City, State, Country, PostalCode, Unknown
    }

    private static final String STATUS_OK = "OK";

    static final private int CONNECTION_TIMEOUT = 5000;// 5 seconds
    static final private int RESPONSE_TIMEOUT = 5000;// 5 seconds

    private  static final Logger logger = LoggerFactory.getLogger(GeoCoder.class);
    
    
    /**
     * initialized with the timeouts in the static block
     */
    static private BasicHttpParams GET_PARAMS = new BasicHttpParams();

    static {
        // The connection timeout limits connection setup, and the socket timeout limits each wait
        // for response data. A stalled server therefore ends in an IOException, which
        // getLocationInfo logs.
        HttpConnectionParams.setConnectionTimeout(GET_PARAMS, CONNECTION_TIMEOUT);
        HttpConnectionParams.setSoTimeout(GET_PARAMS, RESPONSE_TIMEOUT);
    }

    private double latitude;
    private double longitude;

    private JSONObject performGeoCoding() throws IOException {

        // The coordinates use Java's default double formatting, e.g. 40.7 and -74.0 give
        // "latlng=40.7,-74.0".
        String urlAsString = "https://maps.google.com/maps/api/geocode/json?latlng=" + latitude + "," + longitude + "&sensor=true";

        HttpGet get = new HttpGet(urlAsString);
        // A fresh client is made for each call. Shutting down its connection manager in the outer
        // finally releases the connection even when execute or parsing throws.
        DefaultHttpClient client = new DefaultHttpClient(GET_PARAMS);
        try {
            HttpResponse response = client.execute(get);
            InputStream inputStream = response.getEntity().getContent();
            try {
                // The whole body is read into a string first. A null parse result reaches
                // getLocationInfo, which then returns null.
                return (JSONObject) JSONValue.parse(IOUtils.toString(inputStream));
            } finally {
                IOUtils.closeQuietly(inputStream);
            }
        } finally {
            client.getConnectionManager().shutdown();
        }

    }


    /**
     * Retrieves location information for given coordinates using google API
     *
     * @param latitude
     * @param longitude
     * @return location information represented as {@link android.location.Address} object.
     * @throws LimitExceededException - in case the query limit of the API is exceeded
     */

    public Address getLocationInfo(double latitude, double longitude) throws LimitExceededException {
        // Kept in fields because performGeoCoding takes no parameters and reads them from here.
        this.latitude = latitude;
        this.longitude = longitude;

        try {

            JSONObject jsonObject = performGeoCoding();

            if (jsonObject == null) {
                return null;
            }

            // Example: "OK" leads to parsing and "OVER_QUERY_LIMIT" throws. Any other status, such
            // as "ZERO_RESULTS", falls through to a null result.
            String status = (String) jsonObject.get("status");

            if (STATUS_OK.equals(status)) {
                return parseResponse(jsonObject, latitude, longitude);
            } else if (status.equals(STATUS_OVER_QUERY_LIMIT)) {
                logger.error("Failed to geocode location because limit is exceeded. [{}, {}]",latitude, longitude);
                throw new LimitExceededException();
            }

        } catch (IOException e) {
            // A failed request is logged and becomes a null result rather than an exception.
            logger.error("Failed to perform geocooding", e);
        }

        return null;
    }

    private Address parseResponse(JSONObject jsonObject, double latitude, double longitude) {
        // The address carries the requested coordinates, not those of any matched result.
        Address location = new Address(Locale.getDefault());

        location.setLatitude(latitude);
        location.setLongitude(longitude);

        JSONArray results = (JSONArray) jsonObject.get("results");
        // An empty results array gives null even though the status was OK.
        if (results.size() == 0) {
            return null;
        } else {

            boolean cityFound = false;
            boolean countryFound = false;
            boolean stateFound = false;
            boolean postalCodeFound = false;

            boolean isComplete = false;

            // Results are read in order until all four kinds have been seen. The flags only stop
            // the outer loop, so a later result, or a later component in the same result,
            // overwrites a field set earlier.
            for (int i = 0; i < results.size() && !isComplete; i++) {

                JSONObject result = (JSONObject) results.get(i);

                JSONArray components = (JSONArray) result.get("address_components");

                for (int j = 0; j < components.size(); j++) {

                    JSONObject component = (JSONObject) components.get(j);

                    Object type = component.get("types");

                    // The types array is compared by its JSON text, so order and spelling must
                    // match exactly; for example ["political","country"] would count as Unknown.
                    ComponentType componentType = getType(type.toString());
                    switch (componentType) {
                        case City:
                            location.setLocality((String) component.get("long_name"));
                            cityFound = true;
                            break;
                        case Country:
                            location.setCountryName((String) component.get("long_name"));
                            location.setCountryCode((String) component.get("short_name"));
                            countryFound = true;
                            break;
                        case State:
                            location.setAdminArea((String) component.get("long_name"));
                            stateFound = true;
                            break;
                        case PostalCode:{
                            location.setPostalCode((String) component.get("long_name"));
                            postalCodeFound = true;
                            break;
                        }
                        case Unknown: {
                            Log.d("geo","unkown compoenent "+component.get("types")+component.get("long_name"));
                            break;
                        }
                    }
                }

                // Completeness is checked only after a whole result, so every component of that
                // result is applied before the scan stops.
                isComplete = (cityFound && countryFound && stateFound && postalCodeFound);
            }
        }

        return location;
    }

    private ComponentType getType(String type) {
        if (type.equals("[\"country\",\"political\"]")) {
            return ComponentType.Country;
        }
        if (type.equals("[\"locality\",\"political\"]")) {
            return ComponentType.City;
        }
        if (type.equals("[\"postal_code\"]")) {
            return ComponentType.PostalCode;
        }
        if (type.equals("[\"administrative_area_level_1\",\"political\"]")) {
            return ComponentType.State;
        }
        return ComponentType.Unknown;
    }

    /**
     * Checked exception thrown by getLocationInfo when the service reports its query limit
     * exceeded; ReverseGeocoder passes it on to its own callers.
     */
    public static class LimitExceededException extends Exception {}
}
