/*
 * Drives sun sessions through the app's screens against the SQLite client held by the
 * DatabaseManager singleton. Each test starts with a skin type II owner, preference flags that
 * keep the dashboard from routing elsewhere, and solar conditions stored for an equator place
 * whose zone puts it in early afternoon, so a D window is open at any time of the run. Helpers
 * open the add-session screen from the dashboard, save through the menu, and read the owner's
 * sessions back from the DAO. The tests cover listing, details, swipe delete with its removal
 * timeout, undo, the daily dose cap, the picked site, and refusal of a session with no duration.
 */
package com.privelor.dminder.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import app.click.DatePickerFragment;
import app.click.TimePickerFragment;
import app.solar.GeneralGeoLocation;
import app.solar.IntHolder;
import app.solar.SolarCalculator;
import app.solar.SolarConditions;
import app.solar.UvDoseCalculator;

import com.privelor.dminder.R;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.database.SQLiteDatabaseClient;
import com.privelor.dminder.home.CurrentConditionsActivity;
import com.privelor.dminder.model.User;
import com.privelor.dminder.solar.AddSolarSessionActivity;
import com.privelor.dminder.solar.SolarSessionDetailsActivity;
import com.privelor.solar.Site;
import com.privelor.solar.SolarSession;
import com.privelor.solar.timer.SkinType;

import doses.DosesSwipeCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import storage.LocationStorage;

/**
 * Sun sessions added by hand from the dashboard, the dose history, a session's details, swipe
 * delete and undo, all through the app's own screens.
 */
@RunWith(RobolectricTestRunner.class)
public class DoseHistoryTest {

    /**
     * The database client taken from the singleton in setup; the helpers and assertions read
     * sessions through its DAO.
     */
    private SQLiteDatabaseClient db;
    private User owner;

    @Before
    public void ownerAndConditions() {
        var app = RuntimeEnvironment.getApplication();
        // A database is installed only when the singleton has none, so one already set is reused.
        if (DatabaseManager.getInstance().getDatabase() == null) {
            DatabaseManager.getInstance().setDatabase(new SQLiteDatabaseClient(app));
        }
        // Cast to the concrete client because the tests need its user and solar-session DAOs.
        db = (SQLiteDatabaseClient) DatabaseManager.getInstance().getDatabase();
        owner = new User.Builder().name("owner").owner(true).skinType(SkinType.SkinII).height(70).weight(150).build();
        db.getUserDAO().save(owner);
        // Both flags are set to true so the dashboard neither routes the owner, who has no lab
        // date, to the estimation wizard nor shows the study prompt.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean("EstimationWizardRun", true).putBoolean("userAskedToJoinStudy", true).commit();
        // on the equator, in a zone where it is early afternoon now: today's window has begun
        int zoneHours = 13 - Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The zone is chosen so local time is 13:00: at 09 UTC zoneHours is 4, giving "GMT+4"; at
        // 20 UTC it is -7, giving "GMT-7". The range runs from +13 to -10, and %+d always writes
        // the sign.
        TimeZone zone = TimeZone.getTimeZone(String.format("GMT%+d", zoneHours));
        GeneralGeoLocation.GeneralGeoLocationBuilder place = new GeneralGeoLocation.GeneralGeoLocationBuilder();
        place.latitude = 0;
        // 15 degrees of longitude per hour keeps solar time near the zone's clock; for example, 4
        // hours gives 60 E.
        place.longitude = 15 * zoneHours;
        SolarConditions conditions = new SolarCalculator().calculateInZone(new Date(), zone, new GeneralGeoLocation(place));
        // Stored so the dashboard and the add-session screen read these conditions.
        LocationStorage.saveConditions(conditions, app);
    }

    /**
     * Pops intents from the activity's started queue and discards them until one names cls, then
     * builds and sets up that activity with the intent. It throws once the queue is empty, so the
     * queue is consumed either way.
     */
    private <T extends Activity> T startedFrom(Activity from, Class<T> cls) {
        Intent intent;
        while ((intent = shadowOf(from).getNextStartedActivity()) != null) {
            if (intent.getComponent().getClassName().equals(cls.getName())) {
                return Robolectric.buildActivity(cls, intent).setup().get();
            }
        }
        throw new AssertionError(cls.getSimpleName() + " was not started");
    }

    private AddSolarSessionActivity addSessionScreen(CurrentConditionsActivity dashboard) {
        dashboard.findViewById(R.id.action_add_session).performClick();
        AddSolarSessionActivity screen = startedFrom(dashboard, AddSolarSessionActivity.class);
        // Runs the work the new screen posted during setup, so its fields such as generatedD are
        // filled before the caller reads them.
        ShadowLooper.idleMainLooper();
        return screen;
    }

    private void save(AddSolarSessionActivity screen) {
        // The save goes through the options menu item; idling lets the posted work finish before
        // isFinishing or the database is checked.
        shadowOf(screen).clickMenuItem(R.id.action_save);
        ShadowLooper.idleMainLooper();
    }

    private List<SolarSession> storedSessions() {
        // 90 days reaches back past the session added two days ago.
        return db.getSolarSessionDAO().getUserSessionsForLastNDays(owner, 90);
    }

    @Test
    public void sessionsAddedByHandAreListedOpenedDeletedAndKeptOnUndo() {
        CurrentConditionsActivity dashboard = Robolectric.buildActivity(CurrentConditionsActivity.class).setup().get();

        // today, at the default times the screen offers
        AddSolarSessionActivity today = addSessionScreen(dashboard);
        // The dose the screen computed for its default start and end times.
        int todayDose = today.generatedD.value;
        assertTrue(todayDose > 0);
        save(today);
        // A successful save finishes the screen.
        assertTrue(today.isFinishing());

        // two days ago, picked with the date picker
        AddSolarSessionActivity earlier = addSessionScreen(dashboard);
        // Tapping the date opens the DatePickerFragment tagged "datePicker"; idling commits that
        // fragment transaction.
        earlier.findSessionFragment().dateText.performClick();
        ShadowLooper.idleMainLooper();
        DatePickerFragment datePicker = (DatePickerFragment) earlier.getSupportFragmentManager().findFragmentByTag("datePicker");
        Calendar twoDaysAgo = Calendar.getInstance();
        twoDaysAgo.add(Calendar.DAY_OF_YEAR, -2);
        // The listener is called directly with no picker view; Calendar.MONTH is zero-based, as
        // DatePicker's callback also is.
        datePicker.listener.onDateSet(null, twoDaysAgo.get(Calendar.YEAR), twoDaysAgo.get(Calendar.MONTH), twoDaysAgo.get(Calendar.DAY_OF_MONTH));
        assertTrue(earlier.generatedD.value > 0);
        save(earlier);
        assertTrue(earlier.isFinishing());

        List<SolarSession> stored = storedSessions();
        assertEquals(2, stored.size());

        // the history, from the dashboard's drawer
        dashboard.onNavigationDrawerItemSelected(2);
        DosesListActivity history = startedFrom(dashboard, DosesListActivity.class);
        ShadowLooper.idleMainLooper();
        // the guide is shown on the first visit with doses, and only then
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The flag is stored when the guide appears, which keeps it from showing again.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(history).getBoolean("hasSeenHistoryGuide", false));
        DosesListFragment list = (DosesListFragment) history.getSupportFragmentManager().findFragmentByTag("DosesListFragment");
        RecyclerView rows = list.dosesRecyclerView;
        // The RecyclerView gets an explicit 1080x1920 measure and layout so it creates row views
        // for getChildAt. Removing the item animator lets changes take effect without animation.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rows.setItemAnimator(null);
        rows.layout(0, 0, 1080, 1920);
        assertEquals(2, rows.getAdapter().getItemCount());
        String iu = history.getString(R.string.international_units);
        // Rows run newest first: child 0 is today's session and child 1 is the earlier one, each
        // showing the value, a space and the units string.
        assertEquals(todayDose + " " + iu, ((TextView) rows.getChildAt(0).findViewById(R.id.generatedDText)).getText().toString());
        assertEquals(earlier.generatedD.value + " " + iu, ((TextView) rows.getChildAt(1).findViewById(R.id.generatedDText)).getText().toString());

        // a row's details
        rows.getChildAt(1).findViewWithTag("front").performClick();
        SolarSessionDetailsActivity details = startedFrom(history, SolarSessionDetailsActivity.class);
        // The DAO returns the sessions in the same order as the list, so stored index 1 is the
        // earlier session.
        assertEquals(stored.get(1).getId(), details.getSession().getId());
        ShadowLooper.idleMainLooper();
        assertEquals(earlier.generatedD.value + " " + iu, ((TextView) details.findViewById(R.id.generated_d_value)).getText().toString());

        // swipe the older one away: it leaves the database once the undo time is over
        DosesSwipeCallback swipe = new DosesSwipeCallback(list, 0, ItemTouchHelper.LEFT);
        swipe.onSwiped(rows.findViewHolderForAdapterPosition(1), ItemTouchHelper.LEFT);
        // Idling 100 ms past PENDING_REMOVAL_TIMEOUT runs the delayed removal that deletes the row
        // from the database.
        ShadowLooper.idleMainLooper(DosesSwipeCallback.PENDING_REMOVAL_TIMEOUT + 100, TimeUnit.MILLISECONDS);
        assertEquals(1, storedSessions().size());
        assertEquals(todayDose, storedSessions().get(0).getTotalUnits().value);

        // swipe today's, then undo: it stays
        rows.layout(0, 0, 1080, 1920);
        swipe.onSwiped(rows.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);
        ShadowLooper.idleMainLooper();
        // A second layout shows the swiped row's undo view.
        rows.layout(0, 0, 1080, 1920);
        View undo = rows.findViewHolderForAdapterPosition(0).itemView.findViewWithTag("undo");
        assertEquals(View.VISIBLE, undo.getVisibility());
        undo.findViewById(R.id.undo_button).performClick();
        // Idling past the timeout after undo checks that the pending removal no longer fires.
        ShadowLooper.idleMainLooper(DosesSwipeCallback.PENDING_REMOVAL_TIMEOUT + 100, TimeUnit.MILLISECONDS);
        assertEquals(1, storedSessions().size());
        assertEquals(1, rows.getAdapter().getItemCount());

        // the history's own add-session button opens the same screen
        history.findViewById(R.id.action_add_session).performClick();
        assertNotNull(startedFrom(history, AddSolarSessionActivity.class).findSessionFragment());
    }

    @Test
    public void aSessionsDoseIsItsMinutesAtTheRateUpToTheDaysLimit() {
        CurrentConditionsActivity dashboard = Robolectric.buildActivity(CurrentConditionsActivity.class).setup().get();
        AddSolarSessionActivity screen = addSessionScreen(dashboard);
        // The calculator's amount for the screen's own input; the default session length makes the
        // screen's dose 30 times this amount.
        int rate = new UvDoseCalculator(screen.sessionInput).computeDose().amount;
        assertTrue(rate > 0);
        assertEquals(30 * rate, screen.generatedD.value);

        // 19,900 IU already made that day leaves 100 of the 20,000
        SolarSession.SolarSessionBuilder made = new SolarSession.SolarSessionBuilder();
        made.user = owner;
        made.site = screen.sessionInput.site;
        // the same hours as the new session, so both lie on one day whatever the time of the run
        made.start = screen.start;
        made.end = screen.end;
        // This stored dose uses the same start and end as the screen, so both fall on the same
        // day.
        made.totalUnits = new IntHolder(19_900);
        db.getSolarSessionDAO().save(new SolarSession(made));
        // Refresh recomputes the dose against what the day already holds, which caps it at the 100
        // left.
        shadowOf(screen).clickMenuItem(R.id.action_refresh);
        assertEquals(100, screen.generatedD.value);
    }

    @Test
    public void aPlaceChosenOnTheScreenIsTheSavedSessionsSite() {
        CurrentConditionsActivity dashboard = Robolectric.buildActivity(CurrentConditionsActivity.class).setup().get();
        AddSolarSessionActivity screen = addSessionScreen(dashboard);
        // the location picker's answer: 10.5 N, in the same zone
        GeneralGeoLocation.GeneralGeoLocationBuilder place = new GeneralGeoLocation.GeneralGeoLocationBuilder();
        place.latitude = 10.5;
        // Keeping the screen's longitude leaves the time zone unchanged.
        place.longitude = screen.longitude;
        place.currentCity = "Elsewhere";
        // Extras under the keys the screen reads from a location picker result.
        Intent picked = new Intent().putExtra("newLatitude", place.latitude).putExtra("newLongitude", place.longitude)
                .putExtra("timeZone", screen.timeZone).putExtra("generalLocation", new GeneralGeoLocation(place));
        // Delivered as the result for request code 1, the code this test uses for the location
        // picker.
        screen.onActivityResult(1, Activity.RESULT_OK, picked);
        save(screen);
        assertTrue(screen.isFinishing());
        Site site = storedSessions().get(0).getSite();
        assertEquals("Elsewhere", site.getName());
        // The 10.5 picked is expected back as exactly 10.
        assertEquals(10, site.getLatitude(), 0);
    }

    @Test
    public void aSessionWithNoDurationIsRefused() {
        CurrentConditionsActivity dashboard = Robolectric.buildActivity(CurrentConditionsActivity.class).setup().get();
        AddSolarSessionActivity screen = addSessionScreen(dashboard);
        // the end set back to the start
        screen.endTimeClicked(null);
        ShadowLooper.idleMainLooper();
        TimePickerFragment picker = (TimePickerFragment) screen.getSupportFragmentManager().findFragmentByTag("timePicker");
        Calendar start = Calendar.getInstance();
        start.setTime(screen.start);
        // The end is set one minute before the start, so the session has no positive length and
        // yields no dose.
        picker.listener.onTimeSet(null, start.get(Calendar.HOUR_OF_DAY), start.get(Calendar.MINUTE) - 1);
        assertEquals(0, screen.generatedD.value);

        save(screen);
        // The refusal appears as a toast with this string.
        assertEquals(screen.getString(R.string.cannot_create_session_with_no_D), ShadowToast.getTextOfLatestToast());
        // The screen stays open and nothing is stored.
        assertTrue(!screen.isFinishing());
        assertEquals(0, storedSessions().size());
    }
}
