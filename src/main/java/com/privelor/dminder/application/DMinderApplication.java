/*
 * Starts the app process. In onCreate, the optional clock overrides, notification channels, logcat
 * capture, location storage, database and its data port, study registration and solar conditions
 * service come up in that order. Two seconds later a one-shot timer thread sets the unit defaults
 * once from the time zone, then catches up on automatic daily doses through updateLastDailyDose. A
 * repeating alarm triggers the dose receiver at each following midnight. The health SDK is then
 * initialised, and when an owner exists on a compatible device, the owner's weight is copied from
 * the health profile.
 */
package com.privelor.dminder.application;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.privelor.dminder.R;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.database.SQLiteDatabaseClient;
import com.privelor.dminder.database.UserDAO;
import com.privelor.dminder.events.AutomaticSupplementDoseReceiver;
import com.privelor.dminder.events.SolarConditionsBroadcastService;
import com.privelor.dminder.model.User;
import com.privelor.dminder.store.DminderDataStore;

import com.privelor.util.DateBuilder;
import com.privelor.util.DateUtils;

import com.privelor.dminder.doses.DailySupplementDoseManager;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TimerTask;

import com.privelor.dminder.events.Notifications;

import app.health.UserProfile;

import app.ui.health.HealthDataManager;
import app.ui.health.SHealthConnectionListener;

import com.privelor.dminder.help.LogManager;
import com.privelor.dminder.settings.studies.StudiesManager;

import storage.LocationStorage;

import geo.util.ClockOverridesKt;

public class DMinderApplication extends Application {

    /**
     * Taken when the class is loaded, before onCreate, and passed to saveLogcatToFile.
     */
    public static final Long startTime = System.currentTimeMillis();
    public final String logTag;

    public DMinderApplication() {
        super();
        logTag = DMinderApplication.class.getSimpleName();

    }

    /**
     * Boxed Boolean, changed through setTimerRunning, which logs each change.
     */
    public Boolean timerRunning = false;

    public void setTimerRunning(Boolean timerRunning) {
        Log.i("notification", "set timerRunning: " + timerRunning);
        this.timerRunning = timerRunning;
    }

    /**
     * Adds the automatic doses missed since the last run, then records today as done. It is static
     * and synchronized on the class, so two calls never overlap.
     */
    public static synchronized void updateLastDailyDose(final Context context) {
        User user = DatabaseManager.getInstance().getUserDAO().getOwner();
        // Without an owner, nothing is added and the stored day stays as it was.
        if (user == null) return;

        //Look up the last day a daily dose was added into the database
        String lastDailyDoseAdded = PreferenceManager.getDefaultSharedPreferences(context).getString("LastTimeDailyDoseAdded", null);

        //Assume that if no daily dose has been added we need to add it for yesterday
        Date since = new Date();
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTime(since);
        // Yesterday is the default start, used when no day has been stored yet.
        calendar.add(Calendar.DATE, -1);
        since = calendar.getTime();

        if (lastDailyDoseAdded != null) {
            // A stored day replaces yesterday; if it lies three days back, that day is passed to
            // addDailyDosesSince.
            since = DateUtils.dateForString("dd-MM-yyyy", lastDailyDoseAdded);    //Date of the last successful daily dose update
        }

        DailySupplementDoseManager aidMgr = new DailySupplementDoseManager(user);
        // When the parsed date is null, nothing is added, yet today is still stored below, so
        // those days are not retried.
        if (since != null) {
            aidMgr.addDailyDosesSince(since);
        }  //Update doses since then


        //Store the current date as the last daily dose added
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putString("LastTimeDailyDoseAdded", DateUtils.stringForDate("dd-MM-yyyy", new Date()))
                .apply();

    }

    @Override
    public void onCreate() {
        super.onCreate();

        /* If specified by the build configuration, turn on clock overrides.
         */
        if (getResources().getBoolean(R.bool.config_simulate_time)) {
            ClockOverridesKt.setupClockOverrides();
        }


        /* Create channels for notifications */
        Notifications.INSTANCE.createChannels(this);

        LogManager logManager = new LogManager(this);
        logManager.saveLogcatToFile(startTime);


        LocationStorage.initialize(getApplicationContext());

        //Init database
        DatabaseManager.getInstance().setDatabase(new SQLiteDatabaseClient(this));
        // Runs after the database is set, as do all later reads of the owner through
        // DatabaseManager.
        DminderDataStore.portSolarConditionsStorage(this);

        // The studies the user takes part in receive the doses from now on
        StudiesManager.Companion.getInstance().registerStudies(this);

        // Start the solar conditions service
        Intent intent = new Intent(getApplicationContext(), SolarConditionsBroadcastService.class);

        SolarConditionsBroadcastService.startForegroundCompat(intent, getApplicationContext());

        // Set up units and update daily doses after a short delay
        final java.util.Timer timer = new java.util.Timer();
        // Runs once after 2000 ms on the Timer's own background thread; the cancel() at the end
        // stops that thread.
        timer.schedule(new TimerTask() {

            @Override
            public void run() {
                Log.i("application", "On the timer");
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DMinderApplication.this);
                // UnitsInitialized makes the unit defaults apply only once; later runs go straight
                // to the dose update.
                if (!prefs.getBoolean("UnitsInitialized", false)) {
                    Log.i("application", "Zone: " + TimeZone.getDefault().getID());

                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(DMinderApplication.this).edit();

                    // A zone ID such as America/New_York sets measure_system to true, and one such
                    // as Australia/Sydney sets d_blood_level_unit to false; other zones keep the
                    // preference defaults.
                    if (TimeZone.getDefault().getID().startsWith("America")) {
                        editor.putBoolean("measure_system", true);
                    }
                    if (TimeZone.getDefault().getID().startsWith("Australia")) {
                        editor.putBoolean("d_blood_level_unit", false);
                    }

                    editor.putBoolean("UnitsInitialized", true).apply();


                }
                updateLastDailyDose(DMinderApplication.this);
                timer.cancel();

            }
        }, 2000);

        // The automatic daily doses are added each day from the next midnight on, also while the app runs
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        // RTC rather than RTC_WAKEUP, so a sleeping device delivers the alarm when it next wakes.
        // The first trigger is the coming midnight and the interval is 86,400,000 ms, one day. The
        // same intent and request code give an equal PendingIntent on each launch, so setRepeating
        // replaces the earlier alarm instead of adding another.
        alarmManager.setRepeating(AlarmManager.RTC, new DateBuilder().startFromNow().midnight().tomorrow().build().getTime(),
                1000L * 60 * 60 * 24, PendingIntent.getBroadcast(this, 0,
                        new Intent(this, AutomaticSupplementDoseReceiver.class), PendingIntent.FLAG_IMMUTABLE));

        com.samsung.android.sdk.shealth.Shealth mHealthManager = new com.samsung.android.sdk.shealth.Shealth();
        try {
            // A failed initialisation does not stop startup: it is logged, with separate lines for
            // error types 0 and 2.
            mHealthManager.initialize(this);
        } catch (Exception e) {
            if (e instanceof com.samsung.android.sdk.SsdkUnsupportedException) {
                com.samsung.android.sdk.SsdkUnsupportedException ex = (com.samsung.android.sdk.SsdkUnsupportedException) e;
                int ssErrorType = ex.getType();
                Log.d(logTag, "Samsung Digital Health Initialization failed. Error type : " + ssErrorType);

                if (ssErrorType == 0) {
                    Log.d(logTag, "Unsupported device, not starting Samsung Health.");
                } else if (ssErrorType == 2) {
                    Log.d(logTag, "Library file not found.");
                }
            } else {
                Log.d(logTag, "Samsung Digital Health Initialization failed.");
            }
        }

        final UserDAO userDao = DatabaseManager.getInstance().getUserDAO();
        final User owner = userDao.getOwner();

        // The weight sync needs a stored owner and a compatible device; otherwise it is skipped.
        if (null != owner) {

            if (HealthDataManager.isSHealthCompatible(getApplicationContext())) {
                final HealthDataManager healthDataManager = new HealthDataManager(getApplicationContext());
                healthDataManager.setListener(new SHealthConnectionListener() {

                    @Override
                    public void onFailed() {
                        Log.e(logTag, "Error updating weight on startup.");
                    }

                    @Override
                    public void onConnected() {
                        UserProfile userProfile = healthDataManager.getUserProfile();

                        // With no profile the weight is left alone; the connection is closed in
                        // either case.
                        if (userProfile != null) {
                            // kilograms to pounds
                            owner.setWeight(userProfile.weight * 2.2046225F);
                            // The weight is stored in pounds: 70 kg times 2.2046225 is about
                            // 154.32.
                            userDao.save(owner);
                        }

                        healthDataManager.disconnect();
                    }
                });
            }

        }


    }

    /**
     * Adds nothing to the platform default; nothing set up in onCreate is released here.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
