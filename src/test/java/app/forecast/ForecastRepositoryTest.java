/*
 * Runs ForecastRepository against a local ForecastServer that it reaches through the
 * forecast_api_base_url preference. The first test fetches the week, checks the parsed values
 * against the server's own ozone and UV formulas, then stops the server and expects the same days
 * back from the database. The second registers an extra endpoint that returns truncated JSON, and
 * expects a null fetch, an empty result and no stored rows. setUp pins the default zone to UTC and
 * starts the server; tearDown stops it and restores the zone.
 */
package app.forecast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.model.Forecast;
import com.privelor.util.DateUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import app.solar.GeneralGeoLocation;
import forecast.ForecastServer;

/** The week forecast: fetched from the replacement server, parsed, cached, and a malformed answer. */
@RunWith(RobolectricTestRunner.class)
public class ForecastRepositoryTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read while the instance is built, before setUp changes the default, so tearDown can put it
     * back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ForecastServer server;

    @Before
    public void setUp() throws Exception {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        server = new ForecastServer();
    }

    @After
    public void tearDown() {
        server.stop();
        TimeZone.setDefault(zone);
    }

    private static GeneralGeoLocation place(double latitude, double longitude) {
        GeneralGeoLocation.GeneralGeoLocationBuilder builder = new GeneralGeoLocation.GeneralGeoLocationBuilder();
        builder.latitude = latitude;
        builder.longitude = longitude;
        return new GeneralGeoLocation(builder);
    }

    private List<Forecast> forecasts(GeneralGeoLocation place, String base) {
        // The base is written to the preference and read back through ForecastApi.baseUrl(app), so
        // the lookup path is exercised, not just the constructor.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("forecast_api_base_url", base).commit();
        return new ForecastRepository(new ForecastApi(place, ForecastApi.baseUrl(app))).getForecasts();
    }

    @Test
    public void weekIsFetchedParsedStoredAndThenReadFromTheStore() {
        GeneralGeoLocation london = place(51.5, 0.0);
        List<Forecast> fetched = forecasts(london, server.baseUrl());

        // A fresh fetch yields ForecastServer.DAYS entries; the read from the store further down
        // expects exactly 5.
        assertEquals(ForecastServer.DAYS, fetched.size());
        Forecast today = fetched.get(0);
        // Under UTC, the first entry is today's midnight.
        assertEquals(DateUtils.getBeginningOfDate(new Date()), today.getDate());
        int day = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // The parsed ozone equals the server's value for this latitude and day of year, rounded to
        // the nearest integer.
        assertEquals(Math.round(ForecastServer.ozone(51.5, day)), today.getOzone().value);
        long serverUv = Math.round(ForecastServer.uvIndex(ForecastServer.noonElevation(51.5, day), today.getOzone().value));
        // The UV index may differ from the server's rounded value by 1.
        assertEquals(serverUv, today.getUvIndex(), 1);

        // With the server stopped, the second call can only succeed from stored rows.
        server.stop();
        List<Forecast> cached = forecasts(london, server.baseUrl());
        assertEquals(5, cached.size());
        assertEquals(today.getOzone().value, cached.get(0).getOzone().value);
        assertEquals(fetched.get(4).getDate(), cached.get(4).getDate());
    }

    @Test
    public void malformedAnswerStoresNothing() {
        // Added to the same HTTP server, so it shares host and port with the regular endpoint.
        server.http.createContext("/broken", exchange -> {
            // The body ends in the middle of an object, so parsing cannot complete.
            byte[] cut = "{\"daily\":{\"data\":[{\"time\":17".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, cut.length);
            exchange.getResponseBody().write(cut);
            exchange.close();
        });
        GeneralGeoLocation quito = place(-0.2, -78.5);
        // This assumes baseUrl() contains "/forecast", which is swapped for the broken path.
        String base = server.baseUrl().replace("/forecast", "/broken");

        assertNull(new ForecastApi(quito, base).fetch());
        assertTrue(forecasts(quito, base).isEmpty());
        // The store is queried directly for five days from today at this place, to show that
        // nothing was saved.
        assertTrue(DatabaseManager.getInstance().getForecastDAO()
                .getForecastsForNextNDays(quito, DateUtils.getBeginningOfDate(new Date()), 5).isEmpty());
    }
}
