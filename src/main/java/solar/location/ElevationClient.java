/*
 * Looks up ground elevation for a latitude and longitude over HTTP, returning a Double, or null on
 * failure. baseUrl picks the service root from shared preferences and falls back to a string
 * resource. fetchElevation appends the query to that root, parses the JSON body and reads the
 * first result's elevation. Lookup errors are logged rather than thrown. Each call builds its own
 * HTTP client and shuts it down at the end.
 */
package solar.location;

import android.content.Context;
import android.preference.PreferenceManager;

import com.privelor.dminder.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Contains static methods to fetch the elevation for a geodetic location.
 */
public class ElevationClient {

  public static final Logger log = LoggerFactory.getLogger(ElevationClient.class);

  /**
   * Marker for the receiver of an elevation lookup.
   */
  public interface ElevationCallback {
  }

  /**
   * The service's base URL: the "elevation_api_base_url" preference, else the string resource of
   * that name.
   */
  public static String baseUrl(Context context) {
    return PreferenceManager.getDefaultSharedPreferences(context)
        .getString("elevation_api_base_url", context.getString(R.string.elevation_api_base_url));
  }

  /**
   * timeout is in milliseconds and covers both connecting and reading; 0 means no limit. baseUrl
   * is appended without a separator, so it needs a trailing slash. For example, base B, lat 1.5
   * and lon 2.0 give Belevation/json?locations=1.5,2.0&sensor=true, with latitude first even
   * though it is the second parameter.
   */
  public static Double fetchElevation(String baseUrl, double lon, double lat, int timeout) {
    final HttpParams httpParameters = new BasicHttpParams();
    HttpConnectionParams.setConnectionTimeout(httpParameters, timeout);
    HttpConnectionParams.setSoTimeout(httpParameters, timeout);
    HttpClient httpClient = new DefaultHttpClient(httpParameters);
    HttpContext ctx = new BasicHttpContext();
    final String latStr = String.valueOf(lat), lonStr = String.valueOf(lon);
    String url = new StringBuilder(baseUrl).append("elevation/json?locations=").append(latStr)
        .append(",").append(lonStr).append("&sensor=true").toString();
    HttpGet request = new HttpGet(url);
    HttpEntity entity = null;
    try {
      HttpResponse response = httpClient.execute(request, ctx);
      entity = response.getEntity();
      if (entity != null) {
        try (InputStream in = entity.getContent()) {
          JSONObject jrd = new JSONObject(IOUtils.toString(in, java.nio.charset.StandardCharsets.UTF_8));
          if (jrd.has("results")) {
            // Only the first result is used. An empty results array throws here, and the catch
            // below turns that into a null return.
            return jrd.getJSONArray("results").getJSONObject(0).getDouble("elevation");
          } else {
            log.warn("No results for elevation request. Lat, lon: {}, {}", lat, lon);
          }
        }
      } else {
        log.warn("Failed to perform elevation request. Lat, lon: {}, {}", lat, lon);
      }
    } catch (Exception ex) {
      log.warn("Failed to perform elevation request. Lat, lon: {}, {}", lat, lon);
    } finally {
      if (entity != null) {
        try {
          // Releasing the content frees the connection. An IOException here is dropped so that the
          // client shutdown still runs.
          entity.consumeContent();
        } catch (IOException ex) {
          //ignore
        }
      }
      httpClient.getConnectionManager().shutdown();
    }
    return null;
  }
}
