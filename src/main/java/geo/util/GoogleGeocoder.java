/*
 * Fetches a reverse-geocoding JSON response over HTTP for the coordinates held in latitude and
 * longitude, and turns its results into an android Address. Callers set serviceUrl and the
 * coordinates, call fetchGeocodeJson, check the response status themselves, and then pass the JSON
 * to parseAddress. Both HTTP timeouts come from the shared static parameters.
 */
package geo.util;

import android.location.Address;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import org.apache.commons.io.IOUtils;
import s.ComponentMapper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoogleGeocoder {
    public static final Logger LOG = LoggerFactory.getLogger(GoogleGeocoder.class);

    /**
     * Shared by every client built in fetchGeocodeJson. The static block sets a 5000 ms limit for
     * connecting and another for waiting on socket data.
     */
    public static final BasicHttpParams httpParams = new BasicHttpParams();

    static {
        HttpConnectionParams.setConnectionTimeout(httpParams, 5000);
        HttpConnectionParams.setSoTimeout(httpParams, 5000);
    }

    public double latitude;
    public double longitude;

    /**
     * Thrown by callers when the service refuses a request for exceeding its query limit; it
     * carries no message.
     */
    public static class GeocodeLimitException extends Exception {

    }

    /**
     * Returns null when "results" is absent or empty. Otherwise the Address always carries the
     * given coordinates, and only the fields that were found are filled in.
     */
    public final Address parseAddress(JSONObject jsonObject, double latitude, double longitude) {
        Address address = new Address(Locale.getDefault());

        address.setLatitude(latitude);
        address.setLongitude(longitude);
        final JSONArray results = jsonObject.optJSONArray("results");
        if(results == null || results.length() == 0) {
            return null;

        }

        try {
            /* results are read until locality, country, admin area and postal code are all found */

            boolean countryReaded = false;
            boolean localityReaded = false;
            boolean postalCodeReaded = false;
            boolean adminAreReaded = false;

            boolean parsed = false;
            // Found flags accumulate across results, so fields missing from one result can be
            // filled from later ones. A later component of the same kind overwrites an earlier
            // value until all four have been seen.
            for (int i = 0; i < results.length() && (!parsed); i++){
                JSONObject result = results.getJSONObject(i);

                JSONArray components = (JSONArray) result.get("address_components");
                for (int j = 0; j < components.length(); j++) {
                    JSONObject component = (JSONObject) components.get(j);
                    // The types array is matched by its exact JSON text, so element order matters:
                    // ["political","country"] matches nothing and falls to code 5.
                    final String type = component.get("types").toString();

                    final int typeInt = ComponentMapper.ordinal(type.equals("[\"country\",\"political\"]") ? 3 : type.equals("[\"locality\",\"political\"]") ? 1 : type.equals("[\"postal_code\"]") ? 4 : type.equals("[\"administrative_area_level_1\",\"political\"]") ? 2 : 5);

                    // The case labels are the values ComponentMapper.ordinal returns, not the
                    // codes passed to it.
                    switch (typeInt) {
                        case 0:
                            address.setLocality(component.optString("long_name"));
                            localityReaded = true;
                            break;
                        case 1:
                            address.setAdminArea(component.optString("long_name"));
                            adminAreReaded = true;
                            break;
                        case 2:
                            address.setCountryName(component.optString("long_name"));
                            address.setCountryCode(component.optString("short_name"));
                            countryReaded = true;
                            break;
                        case 3:
                            address.setPostalCode(component.optString("long_name"));
                            postalCodeReaded = true;
                            break;
                        case 4:
                            Log.d("geo", "unkown compoenent " + component.get("types") + component.get("long_name"));
                    }
                }

                if(localityReaded && countryReaded && adminAreReaded && postalCodeReaded) {
                    parsed = true;
                }
            }
        } catch (JSONException e){
            // Malformed results surface as an unchecked exception rather than as a null address.
            throw new RuntimeException(e);
        }

        return address;
    }

    /**
     * A new client is built and shut down for every call. A body that is not valid JSON becomes an
     * IOException, so callers handle network and parse failures in one catch.
     */
    public final JSONObject fetchGeocodeJson() throws IOException {

        HttpClient httpClient = new DefaultHttpClient(httpParams);

        // serviceUrl must be set before this call. The coordinates are appended in Java's default
        // double text form.
        HttpGet get = new HttpGet(serviceUrl + "/maps/api/geocode/json?latlng=" + latitude + "," + longitude + "&sensor=true");
        HttpResponse response = httpClient.execute(get);
        final InputStream inputStream = response.getEntity().getContent();
        try {
            String reponseAsString = IOUtils.toString(inputStream, java.nio.charset.StandardCharsets.UTF_8);
            return new JSONObject(reponseAsString);
        } catch (JSONException e) {
            throw new IOException(e);
        } finally {
            IOUtils.closeQuietly(inputStream);
            httpClient.getConnectionManager().shutdown();
        }
    }

    /**
     * The geocoding service's base URL: the "geocoding_service_url" preference, else the string
     * resource of that name.
     */
    public String serviceUrl;
}
