/*
 * Sets alarms for a day's solar events from the SolarConditions placed in solarState, which
 * callers must assign before scheduling. scheduleNotifications is the entry point. With no
 * exposure window, it looks ahead for the next day that has one. Otherwise it gates on recent
 * activity and preferences before setting the solar-noon, window-open, window-close and daily
 * alarms. hasStateChanged lets callers skip work when the stored conditions were computed today
 * for the same coordinates, and the first call after construction always reports a change.
 */
package ads;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import app.solar.Coordinates;
import app.solar.GeneralGeoLocation;
import app.solar.SolarCalculator;
import app.solar.SolarConditions;
import com.privelor.dminder.R;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.events.DailySolarEventsFinished;
import com.privelor.dminder.events.SolarNoonNotificationReceiver;
import com.privelor.dminder.events.WindowCloseNotificationReceiver;
import com.privelor.dminder.events.WindowOpenNotificationReceiver;
import com.privelor.dminder.model.User;
import com.privelor.util.DateBuilder;
import com.privelor.util.DateUtils;
import com.privelor.util.Range;
import app.gesture.EmptyReceiver;
import geo.util.ClockKt;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * This class is responsible for scheduling the notifications; it reads the current SolarConditions,
 * asks the system for the current time, checks settings, then schedules any alarms.
 */
public class SolarNotificationScheduler {

    /**
     * These fields are untyped; every method casts them back to the types the constructor stored.
     */
    public final Object context;
    /**
     * Preference key for the window-open setting, resolved once here; other keys are looked up on
     * each call.
     */
    public final Object windowOpenKey;
    public final Object preferences;
    /**
     * Never assigned by this class, yet each scheduling method casts and dereferences it, so it
     * must hold SolarConditions first.
     */
    public Object solarState;
    /**
     * Starts true so the first hasStateChanged call reports a change; scheduleNotifications clears
     * it once it finishes without throwing.
     */
    public boolean ignoreDuplicateCheck = true;

    public SolarNotificationScheduler(Context context) {
        this.context = context;
        this.windowOpenKey = context.getString(R.string.notify_d_window_open);
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void scheduleNotifications() {
        // Without a window today, the only alarm set is the look-ahead for the next day that has
        // one.
        if (!((SolarConditions) solarState).hasWindow()) {
            scheduleNextOpportunity();
        } else {
            //assumption: scheduleSolarNoonNotification() will NOT schedule a notification
            //if the solar noon time is before the current time.
            String notifySolarNoon = ((Context) context).getString(R.string.notify_solar_noon);
            // When inactivity-only mode is on and sessions exist in the last 3 days, no alarm at
            // all is set for today.
            if (hasNoRecentActivity()) {
                // Solar-noon alerts default to on when the preference was never saved.
                if (((SharedPreferences) preferences).getBoolean(notifySolarNoon, true)) {
                    Log.d("SolarNotificationsSvc", "creating solar noon notification..");
                    scheduleSolarNoonNotification();
                }

                // Window alerts default to off, and this one preference controls both the open and
                // the close alarms.
                if (((SharedPreferences) preferences).getBoolean((String) windowOpenKey, false)) {
                    scheduleWindowOpenIfInterested();
                    scheduleWindowClose();
                }
                // Set whenever activity allows, independent of both preferences.
                scheduleDailyCancellation();
            }
        }
        // Reached after either branch, so later hasStateChanged calls compare against the stored
        // state.
        ignoreDuplicateCheck = false;
    }

    /**
     * Reads the default preference store, the same one held in the preferences field; an unset key
     * means false.
     */
    public boolean isNotifyOnlyAfterInactivity() {
        SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences((Context) context);
        String key = ((Context) context).getString(R.string.notify_only_after_n_days_of_no_activity);
        return sharedPrefs.getBoolean(key, false);
    }

    public void scheduleWindowOpen(Date windowOpenTime, int minimumAngleOfInterest) {
        AlarmManager alarmManager = (AlarmManager) ((Context) context).getSystemService(Context.ALARM_SERVICE);
        Intent alarmIntent = new Intent((Context) context, WindowOpenNotificationReceiver.class);
        alarmIntent.putExtra("windowOpenTime", windowOpenTime);
        alarmIntent.putExtra("minimumAngleOfInterest", minimumAngleOfInterest);

        // Every alarm here uses request code 0, but each targets a different receiver class, so
        // the intents differ. Repeating a call with the same receiver yields an equal
        // PendingIntent, and set then replaces the earlier alarm instead of adding one.
        PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast((Context) context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        Log.i("SolarNotificationsSvc", "scheduling window open notification for " + windowOpenTime);
        alarmManager.set(AlarmManager.RTC_WAKEUP, windowOpenTime.getTime(), pendingAlarmIntent);
    }

    public void scheduleDailyCancellation() {
        AlarmManager alarmManager = (AlarmManager) ((Context) context).getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent((Context) context, DailySolarEventsFinished.class);
        // This PendingIntent carries no extras and omits FLAG_UPDATE_CURRENT. The alarm fires at
        // the stored window start, and setting it again replaces the earlier one.
        PendingIntent cancellationIntent = PendingIntent.getBroadcast((Context) context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        Log.d("SolarNotificationsSvc", "scheduled cancellation of daily solar notification for " + ((SolarConditions) solarState).getWindowStart());
        alarmManager.set(
                AlarmManager.RTC_WAKEUP,
                ((SolarConditions) solarState).getWindowStart().getTime(),
                cancellationIntent
        );
    }

    public void scheduleSolarNoonNotification() {
        try {
            AlarmManager alarmManager = (AlarmManager) ((Context) context).getSystemService(Context.ALARM_SERVICE);
            Intent alarmIntent = new Intent((Context) context, SolarNoonNotificationReceiver.class);
            Date solarNoonTime = ((SolarConditions) solarState).solarNoon;

            // Returns without an alarm when solar noon is unknown or is at or before now.
            if (solarNoonTime == null || !solarNoonTime.after(ClockKt.currentDate())) {
                return;
            }

            alarmIntent.putExtra("solarNoon", solarNoonTime);
            PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast((Context) context, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

            // The alarm goes 10 minutes ahead of noon, so noon at 12:34 gives 12:24. If noon is
            // under 10 minutes away, that time has already passed and AlarmManager delivers it
            // right away.
            DateBuilder c = new DateBuilder();
            c.start(solarNoonTime);
            c.addMinutes(-10);
            Date notificationTime = c.build();
            Log.i("SolarNotificationsSvc", "scheduling notification for " + notificationTime + " for solar noon @: " + ((SolarConditions) solarState).solarNoon);

            alarmManager.set(AlarmManager.RTC_WAKEUP, notificationTime.getTime(), pendingAlarmIntent);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public void scheduleWindowClose() {
        try {
            Date windowStart = ((SolarConditions) solarState).getWindowStart();

            // The guard requires a window start, but the alarm time below comes from solar noon.
            if (windowStart == null) {
                return;
            }
            // The close alarm is solar noon plus 60 minutes, so noon at 12:30 gives 13:30. It is
            // dropped if that time is not after now, and the extra carries getWindowEnd, not this
            // time.
            DateBuilder cal = new DateBuilder();
            cal.start(((SolarConditions) solarState).solarNoon);
            cal.addMinutes(60);
            Date windowCloseTime = cal.build();
            if (!windowCloseTime.after(ClockKt.currentDate())) {
                return;
            }

            AlarmManager alarmManager = (AlarmManager) ((Context) context).getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent((Context) context, WindowCloseNotificationReceiver.class);
            intent.putExtra("windowCloseTime", ((SolarConditions) solarState).getWindowEnd());
            PendingIntent pendingAlarmIntent = PendingIntent.getBroadcast((Context) context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            Log.d("SolarNotificationsSvc", "scheduled window close of " + ((SolarConditions) solarState).getWindowEnd() + " at: " + windowCloseTime);
            alarmManager.set(AlarmManager.RTC_WAKEUP, windowCloseTime.getTime(), pendingAlarmIntent);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Schedules a window open notification if the sun's maximum elevation angle is higher than the
     * user's defined angle of interest and the window opens after the current time.
     */
    public void scheduleWindowOpenIfInterested() {
        String minAngleOfInterestKey = ((Context) context).getString(R.string.d_window_min_angle_of_interest);
        // The angle of interest defaults to 35 degrees when never set.
        int minimumAngleOfInterest = ((SharedPreferences) preferences).getInt(minAngleOfInterestKey, 35);

        SolarConditions state = (SolarConditions) solarState;
        Range<Date> windowTimes = null;

        // A max elevation equal to or below the angle leaves windowTimes null, so no alarm is set.
        if (state.maxElevationAngle > minimumAngleOfInterest) {

            //ss2 = acos( (sin(angle) - sin(latitude)*sin(declination)) / (cos(latitude)*cos(declination)) )
            int window;
            {
                double delta = Math.toRadians(state.declination);
                double alpha = Math.toRadians(minimumAngleOfInterest);
                double phi = Math.toRadians(state.location.latitude);

                // ss2 is the hour angle, in degrees, at which the sun stands at the chosen
                // elevation for this declination and latitude.
                double ss2 = Math.toDegrees(Math.acos(((Math.sin(alpha) - Math.sin(phi) * Math.sin(delta)) / (Math.cos(phi) * Math.cos(delta)))));
                // The sun moves 15 degrees per hour, so degrees / 15 * 60 gives the minutes on
                // either side of noon, truncated; 30 degrees gives 120 minutes.
                window = (int) (ss2 / 15.0 * 60.0);
            }


            // The window is symmetric about solar noon: with 120 minutes and noon at 12:30, it
            // runs from 10:30 to 14:30.
            Calendar c = Calendar.getInstance(Locale.ENGLISH);
            c.setTime(state.solarNoon);
            c.add(Calendar.MINUTE, window * -1);
            Date windowStart = c.getTime();
            c.setTime(state.solarNoon);
            c.add(Calendar.MINUTE, window);
            Date windowEnd = c.getTime();

            windowTimes = new Range<>(windowStart, windowEnd);
        }

        // The open alarm is set only while the computed start is still ahead of now.
        if (windowTimes != null && windowTimes.getMinimum().after(ClockKt.currentDate())) {
            scheduleWindowOpen(windowTimes.getMinimum(), minimumAngleOfInterest);
        }
    }

    /**
     * Compares the current state with the most recently accepted state
     *
     * @param solarConditions the new conditions that need evaluation
     * @return true if the solarConditions differ meaningfully from the state
     */
    public boolean hasStateChanged(SolarConditions solarConditions) {
        // A stored state counts as unchanged only when it was computed today and its coordinates
        // equal the new ones; no other field of the new conditions is compared.
        if (ignoreDuplicateCheck == false) {
            SolarConditions state = (SolarConditions) solarState;
            if (state != null
                    && DateUtils.isSameDay(state.computed, ClockKt.currentDate())
                    && solarConditions.location.toCoordinates().equals(((SolarConditions) solarState).location.toCoordinates())
                    ) {
                return false;
            }
        }
        return true;
    }


    /**
     * Returns false if the user has the setting for only notify after n days of exposure AND
     * has had exposure in the past n days.
     */
    public boolean hasNoRecentActivity() {
        User user;
        // Inactivity is checked only when that preference is on, and the session lookup uses a
        // fixed span of 3 days.
        boolean onlyNotifyWhenNoRecentActivity = isNotifyOnlyAfterInactivity();
        boolean hasNoRecentActivity = true;
        if (onlyNotifyWhenNoRecentActivity) {
            user = DatabaseManager.getInstance().getUserDAO().getOwner();
            if (DatabaseManager.getInstance().getSolarSessionDAO().getUserSessionsForLastNDays(user, 3).size() != 0) {
                hasNoRecentActivity = false;
            }
        }
        return hasNoRecentActivity;
    }

    public void scheduleNextOpportunity() {
        try {
            Date timeAfterLastCacheableOpportunity;
            final AlarmManager alarmManager = (AlarmManager) ((Context) context).getSystemService(Context.ALARM_SERVICE);

            // The threshold is now plus one day, so the search starts a full day past the current
            // time rather than later today.
            DateBuilder opportunityCal = new DateBuilder();
            opportunityCal.startFromNow();
            opportunityCal.addDays(1);

            timeAfterLastCacheableOpportunity = opportunityCal.build();

            // compute the next opportunity
            final SolarConditions nextOpportunity;
            {
                SolarConditions currentState = (SolarConditions) solarState;
                Coordinates location = currentState.location.toCoordinates();
                Date now = ClockKt.currentDate();
                Calendar nextDay = Calendar.getInstance(Locale.ENGLISH);
                nextDay.setTime(timeAfterLastCacheableOpportunity); //start the clock after the last cached opportunity
                SolarConditions state = null;
                boolean windowAfterLastCachedOpportunity = false;

                // The loop ends at the first day with a qualifying window, or after a year and a day
                // without one, as at high latitudes; then nothing is scheduled.
                int daysTested = 0;
                while (!windowAfterLastCachedOpportunity && daysTested++ <= 366) {
                    Date today = nextDay.getTime();

                    // A fresh calculation runs for each day from the same latitude and longitude;
                    // only the date changes.
                    GeneralGeoLocation.GeneralGeoLocationBuilder builder = new GeneralGeoLocation.GeneralGeoLocationBuilder();
                    builder.latitude = location.latitude;
                    builder.longitude = location.longitude;
                    GeneralGeoLocation geoLocation = new GeneralGeoLocation(builder);
                    SolarConditions solarConditions = new SolarCalculator().calculate(
                            today,
                            geoLocation
                    );

                    state = solarConditions;
                    // The date advances before the check, so when the loop ends, state holds the
                    // last day computed.
                    nextDay.add(Calendar.DAY_OF_YEAR, 1); // increment the date
                    Range<Date> daysWindow = state.windowTimes;
                    // Example: at Monday 14:00 the threshold is Tuesday 14:00. A Tuesday window
                    // opening at 11:00 comes before it and fails, so Wednesday's window is tried
                    // next.
                    windowAfterLastCachedOpportunity = daysWindow != null && !daysWindow.getMinimum().before(timeAfterLastCacheableOpportunity);
                }
                if (!windowAfterLastCachedOpportunity) {
                    return;
                }
                nextOpportunity = state;
            }

            {
                Date nextWindowStart = nextOpportunity.windowTimes.getMinimum();
                // The alarm wakes EmptyReceiver at the next window start, carrying that start as
                // an extra.
                Intent recurAlarmIntent = new Intent((Context) context, EmptyReceiver.class);
                recurAlarmIntent.putExtra("nextOpportunityDate", nextWindowStart);
                PendingIntent pending = PendingIntent.getBroadcast(
                        (Context) context,
                        0,
                        recurAlarmIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );
                Log.i("SolarNotificationsSvc", "scheduling notification for " + nextWindowStart + " for next D opportunity");

                alarmManager.set(AlarmManager.RTC_WAKEUP, nextWindowStart.getTime(), pending);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows the throwable unchanged, without wrapping or declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so checked throwables pass through unchanged. The
        // RuntimeException return type only lets callers write throw rethrow(...), so the compiler
        // treats the catch block as ending there.
        throw (T) thrown;
    }
}
