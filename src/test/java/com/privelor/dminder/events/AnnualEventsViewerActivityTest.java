/*
 * Checks the annual events screen against solar conditions stored for 45 N, 10 E, with the default
 * time zone held at UTC. The test computes conditions for now, stores them through
 * LocationStorage, starts the activity and reads its rows. The near helper parses each shown date
 * and allows a tolerance of a few days around the expected event. The zone is switched in utc and
 * put back in restore, so later tests keep the zone the JVM had.
 */
package com.privelor.dminder.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.privelor.dminder.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import app.solar.GeneralGeoLocation;
import app.solar.SolarCalculator;
import storage.LocationStorage;

/** The annual events screen for the stored location. */
@RunWith(RobolectricTestRunner.class)
public class AnnualEventsViewerActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read when the test instance is built, before utc runs, so it holds the zone to put back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private View root;

    @Before
    public void utc() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
    }

    @After
    public void restore() {
        TimeZone.setDefault(zone);
    }

    /** The date the row shows is within `days` of month/day of this year. */
    private void near(int id, int month, int day, int days) throws Exception {
        // Each row must be visible and hold a date in the default locale's medium format, or parse
        // throws.
        TextView view = root.findViewById(id);
        assertEquals(View.VISIBLE, view.getVisibility());
        Date shown = DateFormat.getDateInstance(DateFormat.MEDIUM).parse(view.getText().toString());
        Calendar expected = Calendar.getInstance();
        // The expected date is midnight of month/day in the current year. The gap is cut to whole
        // days by integer division by 86,400,000 ms. Example: a row showing 21 March against 20
        // March gives off = 1, which passes when days = 1.
        expected.set(expected.get(Calendar.YEAR), month, day, 0, 0, 0);
        long off = Math.abs(shown.getTime() - expected.getTimeInMillis()) / 86400000L;
        assertTrue(view.getText() + " for " + expected.getTime(), off <= days);
    }

    @Test
    public void listsThisYearsEventsAt45North() throws Exception {
        GeneralGeoLocation.GeneralGeoLocationBuilder place = new GeneralGeoLocation.GeneralGeoLocationBuilder();
        place.latitude = 45;
        place.longitude = 10;
        // Conditions for the current moment at this place are stored first; the screen is built
        // afterwards and shows the events for this stored location.
        LocationStorage.saveConditions(new SolarCalculator().calculate(new Date(), new GeneralGeoLocation(place)), app);

        root = Robolectric.buildActivity(AnnualEventsViewerActivity.class).setup().get().getWindow().getDecorView();
        // The summary header shows the current calendar year.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)),
                ((TextView) root.findViewById(R.id.annualSummaryYear)).getText().toString());
        near(R.id.northwardEquinox, Calendar.MARCH, 20, 1);
        near(R.id.northernSolstice, Calendar.JUNE, 21, 2);
        near(R.id.southwardEquinox, Calendar.SEPTEMBER, 23, 2);
        near(R.id.southernSolstice, Calendar.DECEMBER, 21, 2);
        // noon sun at 30 degrees or more from about Feb 9 to Nov 2
        near(R.id.firstDayOfDForYear, Calendar.FEBRUARY, 9, 3);
        near(R.id.lastDayOfDForYear, Calendar.NOVEMBER, 2, 3);
        // At 45 N the highest noon sun of the year is 90 − 45 + about 23.4 degrees of axial tilt ≈
        // 68.4, shown as 68º.
        assertEquals("68º", ((TextView) root.findViewById(R.id.maxElevationAngleForTheYear)).getText().toString());
        assertEquals(app.getString(R.string.firstDayOfDEvent),
                ((TextView) root.findViewById(R.id.firstDayOfDLabel)).getText().toString());
    }
}
