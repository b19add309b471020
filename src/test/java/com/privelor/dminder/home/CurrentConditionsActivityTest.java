/*
 * Runs the dashboard with the default time zone forced to UTC and the forecast base URL preference
 * pointed at a local ForecastServer; teardown stops the server and restores the zone. The first
 * test stores conditions for 5.56 N, 0.2 W computed at noon, with fixed ozone and UV index values.
 * It waits for the background forecast to post, checks the cards and today's forecast against the
 * server's own formulas, then opens the UV detail screen and checks the burn time and the scale.
 * The second test checks that the D bar reads full when food alone covers the weekly target.
 */
package com.privelor.dminder.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.privelor.dminder.R;
import com.privelor.dminder.UVINowDetailActivity;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.model.User;
import com.privelor.dminder.model.VitaminDSources;
import com.privelor.solar.timer.SkinType;
import com.privelor.solar.timer.UVIndexComputed;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import app.solar.GeneralGeoLocation;
import app.solar.IntHolder;
import app.solar.SolarCalculator;
import app.solar.SolarConditions;
import forecast.ForecastServer;
import storage.LocationStorage;

import static org.robolectric.Shadows.shadowOf;

/** The dashboard's cards from stored conditions, and its week forecast from the replacement server. */
@RunWith(RobolectricTestRunner.class)
public class CurrentConditionsActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the instance is built, before setUp changes the default, so tearDown can put
     * it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private ForecastServer server;

    @Before
    public void setUp() throws Exception {
        // With UTC as the default, the noon calendar, the UTC calculation and the formatted times
        // all use one zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        server = new ForecastServer();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("forecast_api_base_url", server.baseUrl()).commit();
    }

    @After
    public void tearDown() {
        server.stop();
        // Restores the zone so later tests keep the original default.
        TimeZone.setDefault(zone);
    }

    /**
     * Returns the text of the TextView with the given id under root.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void dashboardShowsTheStoredConditionsAndTheWeekForecast() throws Exception {
        ShadowLooper.idleMainLooper();
        DatabaseManager.getInstance().getUserDAO().save(new User.Builder().name("owner").owner(true).skinType(SkinType.SkinII).build());
        GeneralGeoLocation.GeneralGeoLocationBuilder place = new GeneralGeoLocation.GeneralGeoLocationBuilder();
        place.latitude = 5.56;
        place.longitude = -0.2;
        Calendar noon = Calendar.getInstance();
        noon.set(Calendar.HOUR_OF_DAY, 12);
        noon.set(Calendar.MINUTE, 0);
        SolarConditions conditions = new SolarCalculator().calculateInZone(noon.getTime(), TimeZone.getTimeZone("UTC"),
                new GeneralGeoLocation(place));
        // as the conditions service stores them: ozone and the UV index computed from it
        conditions.ozone = new IntHolder(270);
        UVIndexComputed.UVIndexComputedBuilder uv = new UVIndexComputed.UVIndexComputedBuilder();
        uv.value = 9.6;
        // A stored UV index of 9.6, which the card is expected to round to "10".
        conditions.uvComputed = new UVIndexComputed(uv);
        LocationStorage.saveConditions(conditions, app);

        try (ActivityController<CurrentConditionsActivity> controller =
                     Robolectric.buildActivity(CurrentConditionsActivity.class).setup()) {
            View root = controller.get().getWindow().getDecorView();
            // the forecast task runs off the main thread and posts its result back
            for (int i = 0; i < 50 && text(root, R.id.forecastUVI1).equals("-"); i++) {
                Thread.sleep(100);
                ShadowLooper.idleMainLooper();
            }
            // The cast drops the fraction, so an angle of 78.9 is expected to display as 78º.
            int elevation = (int) conditions.maxElevationAngle;
            assertEquals(elevation + "º", text(root, R.id.solarAngle));
            assertTrue(text(root, R.id.currentElevationAngle).endsWith(elevation + "º"));
            assertEquals("10", text(root, R.id.uviNow));
            assertEquals("270", text(root, R.id.ozone));
            SimpleDateFormat hours = new SimpleDateFormat("h:mm a", Locale.US);
            // The window end and solar noon are matched as "h:mm a" at the end of their texts.
            assertTrue(text(root, R.id.dWindow).endsWith(hours.format(conditions.getWindowEnd())));
            assertTrue(text(root, R.id.solarNoonTime).endsWith(hours.format(conditions.solarNoon)));
            // the conditions card: sunrise and sunset (its fields as the binding fills them)
            SimpleDateFormat card = new SimpleDateFormat("hh:mm a", Locale.US);
            assertEquals(card.format(conditions.sunrise), text(root, R.id.solarNoonTimeText));
            assertEquals(card.format(conditions.sunset), text(root, R.id.windowOpenText));
            assertTrue(text(root.findViewById(R.id.d_level_progress), R.id.titleText).endsWith("%"));
            // The title is expected to begin with Solstice or Equinox.
            assertTrue(text(root, R.id.titleLabel).matches("(Solstice|Equinox).*"));

            // today's forecast: the server's numbers for this place and date, through ForecastApi
            int day = noon.get(Calendar.DAY_OF_YEAR);
            // The expected value is built from the server's ozone for this latitude and day of
            // year, rounded, then from the server's UV formula at the day's highest sun.
            double ozone = Math.round(ForecastServer.ozone(5.56, day));
            long expectedUv = Math.round(ForecastServer.uvIndex(conditions.maxElevationAngle, ozone));
            assertEquals(new SimpleDateFormat("EEE", Locale.ENGLISH).format(noon.getTime()), text(root, R.id.forecastDay1));
            // A difference of 1 is allowed in the shown index.
            assertEquals(expectedUv, Long.parseLong(text(root, R.id.forecastUVI1)), 1);
            assertTrue(text(root, R.id.forecastTemp5).endsWith("ºC"));

            root.findViewById(R.id.uviNow).performClick();
            // The click's started intent is read from the application's shadow.
            Intent next = shadowOf(app).getNextStartedActivity();
            assertEquals(UVINowDetailActivity.class.getName(), next.getComponent().getClassName());
            // the detail screen: the time to burn for the owner's skin type (II: 100 min at UVI 1) and the UV scale
            try (ActivityController<UVINowDetailActivity> detail = Robolectric.buildActivity(UVINowDetailActivity.class, next).setup()) {
                View screen = detail.get().getWindow().getDecorView();
                assertEquals("II", text(screen, R.id.skinTypeValue));
                TableRow uvi1 = (TableRow) ((TableLayout) screen.findViewById(R.id.time_to_burn_table)).getChildAt(0);
                assertTrue(uvi1.isShown() && uvi1.getHeight() > 0);
                // The time cell text contains two spaces before "min" and is trimmed before
                // comparing.
                assertEquals("100  min", ((TextView) uvi1.getChildAt(1)).getText().toString().trim());
                // the scale's rows follow its title: low, moderate, high, very high (swatch, name, range), extreme
                ViewGroup veryHigh = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.uvi_info_chart)).getChildAt(4);
                assertTrue(veryHigh.isShown() && veryHigh.getHeight() > 0);
                // The range text uses an en dash.
                assertEquals("8–10", ((TextView) veryHigh.getChildAt(2)).getText().toString());
            }
        }
    }

    @Test
    public void foodAloneMeetingTheWeeklyTargetShowsTheDBarFull() {
        ShadowLooper.idleMainLooper();
        // 7000 IU a week is 1000 a day, all of it from food
        VitaminDSources food = new VitaminDSources.Builder().amountTakenInFood(new IntHolder(1000)).build();
        DatabaseManager.getInstance().getUserDAO().save(new User.Builder().name("owner").owner(true)
                .targetWeeklyDLevel(new IntHolder(7000)).otherDSources(food).build());

        try (ActivityController<CurrentConditionsActivity> controller =
                     Robolectric.buildActivity(CurrentConditionsActivity.class).setup()) {
            View root = controller.get().getWindow().getDecorView();
            // 1000 IU a day from food is 7000 a week, equal to the target, so the bar reads 100%.
            assertEquals("100%", text(root.findViewById(R.id.d_level_progress), R.id.titleText));
        }
    }
}
