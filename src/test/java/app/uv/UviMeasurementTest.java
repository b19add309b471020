/*
 * Follows a UV reading end to end. A sensor of vendor type 65565 is registered under a given
 * brand. The conditions service is started against a local ElevationServer at a fixed clock. A
 * click on the measure screen registers a listener, and an injected event of 6 is checked in the
 * stored result, on screen, and in the recomputed conditions. The second test leaves out the
 * sensor and expects the error text with nothing stored. tearDown closes the server and resets the
 * cached sensor answer and the clock, because those are process-wide.
 */
package app.uv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.privelor.dminder.R;
import com.privelor.dminder.events.SolarConditionsBroadcastService;
import com.privelor.dminder.model.UviResult;
import com.privelor.dminder.solar.UviMeasureActivity;
import com.privelor.dminder.solar.UvIndexMeasureFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;
import java.util.TimeZone;

import app.solar.SolarConditions;
import elevation.ElevationServer;
import geo.util.ClockKt;
import storage.LocationStorage;

/** The UV sensor measurement: UviMeasureActivity -> UviMeasurer -> SensorExtension -> stored result and conditions. */
@RunWith(RobolectricTestRunner.class)
public class UviMeasurementTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SensorManager sensors = app.getSystemService(SensorManager.class);
    private ElevationServer server;

    @After
    public void tearDown() {
        // Only the first test creates a server, so the field can still be null here.
        if (server != null) server.close();
        // Resetting the cached answer to null makes the next test detect sensor support again.
        SensorSupport.supported = null; // the app keeps the answer for the process
        ClockKt.currentDateProvider = geo.util.CurrentDateSupplier.INSTANCE;
    }

    /** A Samsung device with a (non-Maxim) UV sensor of the vendor type 65565. */
    private Sensor samsungUvSensor() {
        ShadowBuild.setBrand("samsung");
        // Added to the shadow SensorManager, so sensor lookups during the test find it.
        Sensor uv = ShadowSensor.newInstance(65565);
        ReflectionHelpers.setField(uv, "mVendor", "Stand-in");
        shadowOf(sensors).addSensor(uv);
        return uv;
    }

    private UvIndexMeasureFragment measureScreen(UviMeasureActivity screen) {
        // The measure fragment is nested: first the activity's container fragment, then its child
        // fragment.
        return (UvIndexMeasureFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container)
                .getChildFragmentManager().findFragmentById(R.id.uvi_measure_fragment);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the service at 45 N and waits for its first conditions. */
    private void startConditionsService() throws Exception {
        // A fixed instant keeps the computed conditions repeatable; the computed UV index at this
        // time rounds to 0.
        ClockKt.currentDateProvider = () -> new Date(1750482000000L);
        server = new ElevationServer();
        // All three service URLs point at the local server, so the service makes no outside
        // requests.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("elevation_api_base_url", server.baseUrl())
                .putString("geocoding_service_url", server.baseUrl() + "geocoding")
                .putString("forecast_api_base_url", server.baseUrl() + "forecast")
                .commit();
        // The extras give the service a chosen place and zone, so it does not depend on device
        // location.
        Intent start = new Intent(app, SolarConditionsBroadcastService.class)
                .setAction("ACTION_FORCE_USE_SELECTED_LOCATION")
                .putExtra("newLatitude", 45.07).putExtra("newLongitude", 7.69)
                .putExtra("timeZone", TimeZone.getTimeZone("Europe/Rome"));
        // create() and then startCommand with flags 0 and start id 1 run the service's normal
        // start path.
        Robolectric.buildService(SolarConditionsBroadcastService.class, start).create().startCommand(0, 1);
        // Polls up to 200 times at 50 ms, about 10 s. Each round idles the main looper so posted
        // results can be stored.
        for (int i = 0; i < 200 && LocationStorage.getConditions(app) == null; i++) {
            idle();
            Thread.sleep(50);
        }
        // Fails here if the conditions never arrived within the polling limit.
        assertNotNull(LocationStorage.getConditions(app));
    }

    @Test
    public void measurementOfUv6IsStoredAndTheDashboardConditionsUseIt() throws Exception {
        Sensor uv = samsungUvSensor();
        startConditionsService();
        // at 07:00 the computed index rounds to 0
        assertEquals(0, LocationStorage.getConditions(app).getUvIndex().uvIndex);

        UviMeasureActivity screen = Robolectric.setupActivity(UviMeasureActivity.class);
        UvIndexMeasureFragment measure = measureScreen(screen);
        screen.findViewById(R.id.start_uvi_measure_btn).performClick();
        // The first registered listener is attached to the UV sensor after the start click.
        assertTrue(shadowOf(sensors).hasListener(shadowOf(sensors).getListeners().get(0), uv));

        // A single value of 6 with accuracy 3, SENSOR_STATUS_ACCURACY_HIGH.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(uv).setValues(new float[] {6f}).setAccuracy(3).setTimestamp(123_456_789_000L).build());
        idle();

        UviResult stored = LocationStorage.getLastUviResult(app);
        assertTrue(stored.isSuccess());
        assertEquals(6f, stored.getUvIndex(), 0f);
        // The stored time is checked against the wall clock, within 60 s, not against the event
        // timestamp.
        assertTrue(Math.abs(System.currentTimeMillis() - stored.getTime()) < 60_000);
        // The float 6 is shown as "6.0".
        assertEquals("6.0", measure.measuredUviValue.getText().toString());
        // one reading per measurement: the listener is gone
        assertTrue(shadowOf(sensors).getListeners().isEmpty());

        // the service's receiver recomputed the conditions with the measured sample
        SolarConditions conditions = LocationStorage.getConditions(app);
        assertEquals(6.0, conditions.uvSample.getValue(), 1e-6);
        // The index goes from 0 before the measurement to 6, taken from the measured sample.
        assertEquals(6, conditions.getUvIndex().uvIndex);

        screen.findViewById(R.id.finish_button).performClick();
        idle();
        // The finish button closes the activity.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void withoutASamsungSensorTheMeasurementReportsAnError() {
        UviMeasureActivity screen = Robolectric.setupActivity(UviMeasureActivity.class);
        UvIndexMeasureFragment measure = measureScreen(screen);
        // No sensor was added and the cached answer was reset, so support is detected as absent.
        assertFalse(SensorSupport.isSupported(app));
        screen.findViewById(R.id.start_uvi_measure_btn).performClick();
        idle();
        assertEquals(app.getString(R.string.could_not_detect_uv), measure.measuredUviValue.getText().toString());
        // A failed measurement leaves no stored result.
        assertEquals(null, LocationStorage.getLastUviResult(app));
    }
}
