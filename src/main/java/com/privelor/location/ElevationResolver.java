/*
 * Looks up the ground elevation for a Location through an HTTP elevation web service and reports
 * the result asynchronously. resolveElevation runs the blocking lookup in an AsyncTask and hands
 * its result to an ElevationListener. The lookup returns null on any failure, and null is what
 * selects the failure callback. Each lookup builds its own HTTP client and shuts it down when
 * done.
 */
package com.privelor.location;

import android.location.Location;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;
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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ElevationResolver {
	private static final Logger logger = LoggerFactory
			.getLogger(ElevationResolver.class);

	public static void resolveElevation(final Location location,
			final ElevationListener listener, final int operationTimeout) {

		// The AsyncTask performs the request off the calling thread, and onPostExecute then runs
		// on the main thread, so listener callbacks happen there.
		new AsyncTask<Location, Void, Double>() {

			@Override
			protected Double doInBackground(final Location... locations) {
				// Note the argument order: the helper takes longitude first, but the URL it builds
				// puts latitude first.
				final Location loc = locations[0];
				try {
					return getElevationFromGoogleMaps(loc.getLongitude(),
							loc.getLatitude(), operationTimeout);
				} catch (final Exception ex) {
					return null;
				}
			}

			@Override
			protected void onPostExecute(final Double elevation) {
				// A null elevation means the request, the parsing or the result was unusable.
				if (elevation != null) {
					listener.onElevationResolved(location, elevation);
				} else {
					listener.onElevationResolvingFailed(location);
				}
			}
		}.execute(location);
	}

	public static Double getElevationFromGoogleMaps(final double longitude,
			final double latitude, final int timeoutMillis)
			throws Exception {
		final HttpParams httpParams = new BasicHttpParams();
		// The same timeout bounds both connecting and waiting for data, so a stalled call can take
		// roughly twice timeoutMillis.
		HttpConnectionParams.setConnectionTimeout(httpParams, timeoutMillis);
		HttpConnectionParams.setSoTimeout(httpParams, timeoutMillis);
		final HttpClient httpClient = new DefaultHttpClient(httpParams);
		final HttpContext httpContext = new BasicHttpContext();
		final String url = "https://maps.googleapis.com/maps/api/elevation/json?locations="
				+ latitude + "," + longitude + "&sensor=true";
		final HttpGet httpGet = new HttpGet(url);
		HttpEntity entity = null;
		try {
			final HttpResponse httpResponse = httpClient.execute(httpGet,
					httpContext);
			entity = httpResponse.getEntity();
			if (entity != null) {
				InputStream stream = null;
				try {
					stream = entity.getContent();
					final String jsonStr = IOUtils.toString(stream);
					final JSONObject json = new JSONObject(jsonStr);
					if (json.has("results")) {
						// Only the first result is read. An empty "results" array makes
						// getJSONObject throw, which the outer catch logs before the method
						// returns null.
						return json.getJSONArray("results").getJSONObject(0)
								.getDouble("elevation");
					} else {
						logger.error(
								"No results for elevation request. "
										+ "Lat, lon: {}, {}", latitude,
										longitude);
					}
				} finally {
					// The finally blocks run even on the successful return above, so the stream is
					// closed and the client shut down before the value reaches the caller.
					IOUtils.closeQuietly(stream);
				}
			} else {
				logger.error("Failed to perform elevation request. "
						+ "Lat, lon: {}, {}", latitude, longitude);
			}
		} catch (final Exception ex) {
			logger.error("Failed to perform elevation request. "
					+ "Lat, lon: {}, {}", latitude, longitude);
		} finally {
			try {
				if (entity != null) {
					// Consume whatever remains of the response entity
					entity.consumeContent();
				}
			} catch (final IOException ex) {
				// Ignore
			}
			// The client is created per call, so its connection manager is shut down here to free
			// its connections.
			httpClient.getConnectionManager().shutdown();
		}

		return null;
	}

	public interface ElevationListener {
		void onElevationResolvingFailed(Location location);

		void onElevationResolved(Location location, double elevation);
	}
}
