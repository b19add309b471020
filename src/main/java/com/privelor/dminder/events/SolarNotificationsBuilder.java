/*
 * Schedules the day's sun-related alarms from a SolarConditions snapshot. onNewConditions accepts
 * new conditions only when nothing has been built yet, when the stored conditions were computed on
 * an earlier day, or when the coordinates changed. It then stores them in currentConditions and
 * runs buildNotifications. That method either schedules one alarm for the next D opportunity, or,
 * when D is available today and the bother check passes, schedules solar noon, window and
 * end-of-day alarms according to user preferences. Each alarm is an RTC_WAKEUP broadcast to its
 * own receiver class, with the relevant Date passed as an intent extra.
 */
package com.privelor.dminder.events;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.privelor.dminder.R;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.model.User;
import geo.util.ClockKt;
import com.privelor.solar.NextOpportunityFinder;
import com.privelor.solar.SolarConditions;
import com.privelor.util.DateBuilder;
import com.privelor.util.DateUtils;
import com.privelor.util.Range;

import java.util.Date;

public class SolarNotificationsBuilder {

	public static final int DailySolarEventNotification = 101;
	private static final String TAG = "SolarNotificationsSvc";
	/**
	 * Conditions last accepted by onNewConditions; null until the first accepted call, and every
	 * setup method reads it, so they may run only after it is set.
	 */
	private SolarConditions currentConditions;

	private Context context;
	private String dWindowNotificationsPreferenceKey;
	private SharedPreferences preferences;
    /**
     * Forces the first non-null conditions to be accepted; cleared at the end of
     * buildNotifications even when no alarm was scheduled.
     */
    private boolean notificationsNeverBuilt = true;

	SolarNotificationsBuilder(Context context) {
		this.context = context;
		this.dWindowNotificationsPreferenceKey = context.getString(R.string.notify_d_window_open);
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	private void setupSolarNoonNotification() {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context,
				SolarNoonNotificationReceiver.class);

		Date solarNoon = currentConditions.getSolarNoon();
		// Only a noon still in the future is scheduled; a null noon or one already passed leaves
		// any earlier alarm untouched.
		if (solarNoon == null || !solarNoon.after(ClockKt.currentDate()))
			return;

		intent.putExtra("solarNoon", solarNoon);
		// Every alarm here uses request code 0, but each targets its own receiver class, so they
		// stay distinct PendingIntents; FLAG_UPDATE_CURRENT replaces the extras of an earlier one
		// for the same receiver.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		// Fires ten minutes before noon, e.g. noon 12:47 gives 12:37; if noon is under ten minutes
		// away this time has already passed and AlarmManager delivers it at once.
		Date datetime = new DateBuilder().start(solarNoon).addMinutes(-10).build();
		Log.i(TAG,	"scheduling notification for " + datetime + " for solar noon @: "
						+ currentConditions.getSolarNoon());
		alarmManager.set(AlarmManager.RTC_WAKEUP, datetime.getTime(),
				pendingIntent);
	}

	private void buildNextOpportunityNotification() {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		// The search starts tomorrow, since this path runs only when D is unavailable today.
		Date fromDate = new DateBuilder().tomorrow().build();
		Date date = new NextOpportunityFinder(currentConditions.getLocation().getCoordinates(), fromDate).findDateOfNextOpportunity();
		if (date == null) {
			return;
		}
		Intent intent = new Intent(context,
				NextOpportunityReceiver.class);
		intent.putExtra("nextOpportunityDate", date);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Log.i(TAG,	"scheduling notification for " + date + " for next D opportunity");
		alarmManager.set(AlarmManager.RTC_WAKEUP, date.getTime(), pendingIntent);
	}

	public void onNewConditions(SolarConditions conditions) {
		// Same-day conditions for the same coordinates are ignored, so repeated updates do not
		// reschedule anything.
		if (conditions == null || !shouldRegenerateNotifications(conditions)) return;

		currentConditions = conditions;
		buildNotifications();
	}

	private void buildNotifications() {
		boolean availableToday = currentConditions.isDAvailableToday();
		if (!availableToday) {
			buildNextOpportunityNotification();
		} else {
			String notificationOfSolarNoonPreferenceKey = context.getString(R.string.notify_solar_noon);

			// The solar noon alarm defaults to on and the window alarms default to off; the
			// end-of-day alarm is scheduled whenever this check passes, whatever the preferences.
			if (shouldScheduleNotifications()) {
				if (preferences.getBoolean(notificationOfSolarNoonPreferenceKey, true)) {
					Log.d(TAG, "creating solar noon notification..");
					setupSolarNoonNotification();
				}
				if (preferences.getBoolean(dWindowNotificationsPreferenceKey, false)) {
					setupWindowOpenNotification();
					setupWindowCloseNotification();
				}
				setupCancellationOfDailyEventNotification();
			}
		}
		notificationsNeverBuilt = false;
	}

	private void setupWindowCloseNotification() {
		Date windowEnd = currentConditions.getWindowEnd();
		if (windowEnd == null || !windowEnd.after(ClockKt.currentDate()))
			return;
		// The alarm fires 60 minutes after solar noon, e.g. noon 12:47 fires at 13:47; windowEnd
		// only gates scheduling and travels as the extra.
		Date datetime = new DateBuilder().start(currentConditions.getSolarNoon()).addMinutes(60).build();
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context,
				WindowCloseNotificationReceiver.class);
		intent.putExtra("windowCloseTime", windowEnd);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Log.d(TAG, "scheduled window close of " + windowEnd + " at: "
				+ datetime);
		alarmManager.set(AlarmManager.RTC_WAKEUP, datetime.getTime(), pendingIntent);
	}

	private void setupCancellationOfDailyEventNotification() {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, DailySolarEventsFinished.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_IMMUTABLE);

		Log.d(TAG, "scheduled cancellation of daily solar notification for "
				+ currentConditions.getWindowEnd());
		// Fires at the window end with no future-time check, so an end already passed triggers it
		// immediately.
		alarmManager.set(AlarmManager.RTC_WAKEUP, currentConditions.getWindowEnd().getTime(),
				pendingIntent);
	}
	
	private void setupWindowOpenNotification() {
		// Angle in degrees, default 35; the alarm is set at the start of the range returned for
		// that angle, and only if that start is still ahead.
		int minimumAngleOfInterest = preferences.getInt(context.getString(R.string.d_window_min_angle_of_interest), 35);
		Range<Date> dateRange = currentConditions.getTimeWhenSunAtElevationAngle(minimumAngleOfInterest);

		if (dateRange != null) {
			Date datetime = dateRange.getMinimum();
            if (datetime.after(ClockKt.currentDate())) {
                scheduleWindowOpenNotification(datetime, minimumAngleOfInterest);
            }
        }
	}

	private void scheduleWindowOpenNotification(Date datetime, int minimumAngleOfInterest) {
		AlarmManager alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context,
				WindowOpenNotificationReceiver.class);
		intent.putExtra("windowOpenTime", datetime);
		intent.putExtra("minimumAngleOfInterest", minimumAngleOfInterest);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		Log.i(TAG,
				"scheduling window open notification for " + datetime);
		alarmManager.set(AlarmManager.RTC_WAKEUP, datetime.getTime(), pendingIntent);
	}

	/** you don't want them to be bothered too frequently */
	private boolean shouldScheduleNotifications() {
        // With the preference on, notifications are allowed only when the owner has no sessions in
        // the last 3 days; with it off, always.
        if (doesNotWantToBeBotheredAfterRecentSession()) {
            User user = DatabaseManager.getInstance().getUserDAO().getOwner();
            return DatabaseManager.getInstance()
                    .getSolarSessionDAO()
                    .getUserSessionsForLastNDays(user, 3).size() == 0;
        } else {
            return true;
        }
	}

    private boolean shouldRegenerateNotifications(SolarConditions newConditions) {
         // Example: conditions computed yesterday and an update arriving today give true; a second
         // update today at the same coordinates gives false.
         return this.notificationsNeverBuilt
            || currentConditions == null
            || !DateUtils.isSameDay(currentConditions.getComputed(),
                ClockKt.currentDate())
            || !newConditions.getLocation().getCoordinates().equals(
                currentConditions.getLocation().getCoordinates());
    }

    public SolarConditions getCurrentConditions() {
        return currentConditions;
    }

    private boolean doesNotWantToBeBotheredAfterRecentSession() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getBoolean(context.getString(R.string.notify_only_after_n_days_of_no_activity), false);
    }
}
