/*
 * Keeps a foreground Android service that works out the sun's position, an estimated UV index and
 * the exposure window for a single resolved location, then broadcasts the result and reschedules
 * itself. Location comes either from fused location updates or from a user-selected point kept in
 * shared preferences, and resolveLocation chooses between them. A fix goes through handleLocation,
 * which stores it and then starts geocoding (or an elevation lookup first). Ozone is taken from
 * stored or fetched forecasts and feeds rescheduleConditionsUpdate, which computes conditions,
 * broadcasts them and sets an AlarmManager alarm that comes back through onStartCommand with
 * ACTION_UPDATE_CONDITIONS. Two receivers are registered in onCreate and removed in onDestroy: one
 * reacts to date changes and one to UV measurements.
 */
package com.privelor.dminder.events;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.icu.util.LocaleData;
import android.icu.util.ULocale;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.premium.AppSettings;
import app.gesture.LocationResolveTask;
import app.gesture.ServiceCallback;
import app.forecast.ForecastApi;
import app.forecast.ForecastRepository;
import app.click.DispatchingObserver;
import app.solar.GeneralGeoLocation;
import app.solar.IntHolder;
import app.solar.LocationConverter;
import app.solar.LogInit;
import app.solar.Loggable;
import app.solar.SolarCalculator;
import app.solar.SolarConditions;

import solar.location.ElevationTask;
import solar.location.FusedLocationUpdateTask;
import solar.location.LocationUpdateListener;
import solar.location.LocationUpdateTask;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.privelor.dminder.R;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.database.ForecastDAO;
import com.privelor.dminder.database.SQLiteDatabaseClient;
import com.privelor.dminder.model.Forecast;
import com.privelor.dminder.model.UviResult;
import com.privelor.dminder.status.LocationStatuses;
import com.privelor.solar.UVIndexSample;
import com.privelor.solar.timer.UVIndexComputed;

import com.privelor.util.DateUtils;
import geo.util.ClockKt;
import geo.util.PendingIntentUtils;
import storage.LocationStorage;
import ads.SolarNotificationScheduler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pub.devrel.easypermissions.EasyPermissions;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.Executor;

/**
 * A service to broadcast current solar conditions.
 */
public class SolarConditionsBroadcastService extends Service {

    public static final Logger LOG = LoggerFactory.getLogger("SolarCondBroadcastSrv");
    public LocationManager locationManager;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the service; the retry and timeout runnables below run there.
     */
    public final Handler handler = new Handler();
    /**
     * When true, requestSingleLocation returns without asking the fused client for its last known
     * location.
     */
    public boolean locationReady;
    /**
     * Cached by buildNotification so that later startForegroundNotification calls reuse the same
     * notification instead of building a new one.
     */
    public Notification foregroundNotification;

    /**
     * Static, so it is shared across service instances: startForegroundCompat sets it before
     * starting the service and onCreate clears it once it has promoted the service to the
     * foreground.
     */
    public static boolean foregroundStartRequested = false;

    /***
     * Receives UV index measurements and re-broadcasts the conditions with the new sample.
     */
    public class UviResultReceiver extends BroadcastReceiver {
        /**
         * Only a successful UviResult in the "result" extra is used. It replaces the UV sample on
         * the existing conditions and re-broadcasts without recalculating anything. Nothing
         * happens before the first rescheduleConditionsUpdate has produced conditions.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Serializable extra = intent.getSerializableExtra("result");
            if (!(extra instanceof UviResult)) {
                return;
            }
            UviResult result = (UviResult) extra;
            if (result.isSuccess()) {
                double uviValue = result.getUvIndex();
                Date time = new Date(result.getTime());
                UVIndexSample.UVIndexSampleBuilder builder = new UVIndexSample.UVIndexSampleBuilder();
                builder.value = uviValue;
                builder.takenAt = time;
                UVIndexSample sample = new UVIndexSample(builder);
                // On the next rescheduleConditionsUpdate this sample is replaced by a fresh
                // calculation and, when storage holds one, by the stored last UV result.
                if (currentConditions != null) {
                    currentConditions.uvSample = sample;
                    broadcastConditions();
                }
            }
        }
    }

    /***
     * A receiver for date changes. Each time date changes, the ozone is re-requested
     * and the conditions update is re-scheduled.
     */
    public class DateChangedReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignored until a location has been resolved. After that, fetchOzone ends in
            // rescheduleConditionsUpdate, which recalculates for the new day and re-arms the
            // alarm.
            if (currentLocation != null) {
                // when date changes, we have to force the broadcast, even if the sun conditions didn't change
                lastBroadcastConditions = null;
                fetchOzone();
            }
        }
    }

    /**
     * The time zone for the current location, or the default time zone
     */
    public TimeZone timeZone = TimeZone.getDefault();

    /**
     * Current ozone level at the location, or sensible default
     */
    public IntHolder ozone = new IntHolder(300);

    /**
     * Supplies the logger for the window-scheduling messages in rescheduleConditionsUpdate.
     */
    public final Loggable windowCalculator = new Loggable();

    public LocationUpdateTask locationProvider;
    public SolarConditions currentConditions;
    public GeneralGeoLocation currentLocation;
    public Location lastLocation;

    /**
     * Holds the conditions sent most recently. While it is null, the next broadcast is flagged as
     * new.
     */
    public SolarConditions lastBroadcastConditions;

    private DateChangedReceiver dateChangedReceiver;
    private UviResultReceiver uviResultReceiver;

    /**
     * Posted three seconds after the first permitted location request as a fallback
     * single-location attempt. requestSingleLocation removes it from the handler whenever it runs
     * with the fine-location permission granted.
     */
    public final Runnable delayedLocationTask = new SingleLocationRetry(this);

    public final Runnable locationTimeoutTask = new Runnable() {

        @Override
        public void run() {
            // Removes any other queued copies of this runnable, since updateLocation may have
            // posted it more than once.
            handler.removeCallbacks(locationTimeoutTask);

            // Harmless if a fix has arrived in the meantime: markNoLocation only reports failure
            // while no location is stored, and handleLocation stores one.
            markNoLocation(SolarConditionsBroadcastService.this);
        }
    };

    public FetchStatus fetchStatus = new FetchStatus();

    /**
     * Every fused update is forwarded to handleLocation together with the task, so that task can
     * be stopped when the update asks for it.
     */
    public final LocationUpdateListener locationCallback = new LocationUpdateListener() {
        @Override
        public void onLocationReceived(GeneralGeoLocation location, boolean stopUpdates, LocationUpdateTask task) {
            handleLocation(location, stopUpdates, task);
        }
    };

    /**
     * The detected-location path. It needs ACCESS_FINE_LOCATION and at least one enabled provider,
     * and it casts locationProvider to FusedLocationUpdateTask, so onCreate must already have set
     * it.
     */
    public final LocationAction permissionAwareUpdater = new LocationAction() {

        // Per-service-instance flag, so the one-shot last-known-location request happens only on
        // the first permitted call.
        public boolean started = false;

        @Override
        public void updateLocation() {
            boolean initialized = EasyPermissions.hasPermissions(getApplicationContext(),
                    "android.permission.ACCESS_FINE_LOCATION");
            if (!started && initialized) {
                started = true;
                handler.postDelayed(delayedLocationTask, 3000L);
                requestSingleLocation();
            }

            if (!initialized) {
                LOG.error("Not possible to start location updates, not initialized");
                markNoLocation(SolarConditionsBroadcastService.this);
                return;
            }

            // Stays false when no provider is enabled or when the request throws; either way the
            // failure status is set through markNoLocation.
            boolean updatesStarted = false;
            FusedLocationUpdateTask task = (FusedLocationUpdateTask) locationProvider;
            if (!task.locationManager.getProviders(true).isEmpty()) {
                try {
                    FusedLocationUpdateTask.LOG.info("Requesting location updates");
                    // The task's own maxWaitTime (60 s as set in onCreate) overrides the value on
                    // the request each time updates are requested.
                    Long maxWaitTime = task.maxWaitTime;
                    if (maxWaitTime != null) {
                        task.request.setMaxWaitTime(maxWaitTime);
                    }
                    task.client.requestLocationUpdates(task.request, task.locationCallback, Looper.myLooper());
                    updatesStarted = true;
                } catch (Throwable e) {
                    FusedLocationUpdateTask.LOG.error("Failed to request location updates", e);
                }
            }

            if (!updatesStarted) {
                LOG.warn("Not possible to start location updates, probably no location provider is enabled");
                markNoLocation(SolarConditionsBroadcastService.this);
            } else {
                LocationStatuses.INSTANCE.permissionStatus.setState(2);
                // Removing this flag means a later ACTION_UPDATE_LOCATION without "force" is again
                // throttled by the 30-minute age check in onStartCommand.
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .edit()
                        .remove("SIGNIFICANT_LOCATION_CHANGE")
                        .apply();
                // Gives the fused client 66 seconds to deliver a fix before locationTimeoutTask
                // reports the failure.
                handler.postDelayed(locationTimeoutTask, 66000L);
            }
        }
    };

    /**
     * Only reports failure when no location has ever been stored, so a device with an older saved
     * fix keeps its current status.
     */
    public static void markNoLocation(SolarConditionsBroadcastService service) {
        if (LocationStorage.getLocation(service.getApplicationContext()) == null) {
            LocationStatuses.INSTANCE.permissionStatus.setState(LocationStatuses.StatusValue.STATE_FAILED);
        }
    }

    /**
     * Sets the static flag first so that onCreate of the starting instance calls startForeground,
     * which startForegroundService requires on API 26 and above. Any exception from starting the
     * service is logged and swallowed, and the caller gets no signal.
     */
    public static void startForegroundCompat(Intent intent, Context context) {
        foregroundStartRequested = true;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(intent);
            } else {
                context.startService(intent);
            }
        } catch (Exception e) {
            Log.e("ServiceUtils", "startForegroundCompat: An exception was thrown \n " + e);
        }
    }

    /**
     * A null location is ignored. Otherwise the fix is stored and the status is set to done, any
     * pending geocoding-retry alarm is cancelled, the updates are optionally stopped, and then
     * either geocoding starts directly or an elevation lookup is run first.
     */
    public final void handleLocation(GeneralGeoLocation geoLocation, boolean stopUpdates, LocationUpdateTask locationTask) {
        Log.d("SolarCondBroadcastSrv", "got location: " + geoLocation);

        if (geoLocation != null) {
            LocationStorage.saveLocation(LocationConverter.toLocation(geoLocation), getApplicationContext());
            LocationStatuses.INSTANCE.permissionStatus.setState(LocationStatuses.StatusValue.STATE_DONE);

            AlarmManager alarmManager = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);

            if (alarmManager != null) {
                // The attempt number does not matter for cancel, because PendingIntent matching
                // ignores extras; action, component and request code 0 identify the retry alarm.
                PendingIntent backgroundGeocodingIntent = createRetryIntent(getApplicationContext(), 0);

                alarmManager.cancel(backgroundGeocodingIntent);
            }

            // The selected-location paths pass a null task, so fused updates keep running for
            // them.
            if (stopUpdates && locationTask != null) {
                locationTask.stopUpdates();
            }

            // An altitude of exactly 0.0 is treated as unknown. ElevationTask, with a 5,000
            // argument and a ServiceCallback bound to this service and the original location, is
            // used instead of geocoding straight away.
            if (geoLocation.altitude != 0.0) {
                LocationStorage.saveLocation(LocationConverter.toLocation(geoLocation), getApplicationContext());
                startGeocoding(geoLocation, 0);
            } else {
                Location location = LocationConverter.toLocation(geoLocation);
                ElevationTask elevationTask = new ElevationTask(5_000, new ServiceCallback(this, geoLocation), location);
                elevationTask.execute(location);
            }
        }
    }

    /**
     * Builds the intent that brings the service back through onStartCommand's
     * ACTION_RETRY_GEO_CODING branch. It uses request code 0 and FLAG_UPDATE_CURRENT, so a new
     * retry replaces the extras of any pending one rather than adding a second.
     */
    public final PendingIntent createRetryIntent(Context context, int retryAttempt) {
        Intent intent = new Intent(context, SolarConditionsBroadcastService.class);

        intent.setAction("ACTION_RETRY_GEO_CODING");
        intent.putExtra("retry_attempt", retryAttempt);

        return PendingIntentUtils.getServicePendingIntent(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * A low-priority, ongoing notification on the "Conditions Service" channel that alerts only
     * once and has no sound or vibration. BigTextStyle repeats the text so long messages stay
     * readable when expanded.
     */
    public final Notification buildNotification(String contentTitle, String contentText) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "Conditions Service");
        builder.setContentTitle(contentTitle);
        builder.setSmallIcon(R.drawable.sun_small);
        builder.setOngoing(true);
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setSound(null);
        builder.setOnlyAlertOnce(true);
        builder.setVibrate(null);
        builder.setContentText(contentText);
        NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
        bigTextStyle.bigText(contentText);
        builder.setStyle(bigTextStyle);

        foregroundNotification = builder.build();

        return foregroundNotification;
    }

    /**
     * Does nothing without the fine-location permission. With it, the queued delayed retry is
     * cancelled first; then, unless locationReady, the fused client's last known location is
     * handed to a DispatchingObserver on the main thread.
     */
    public final void requestSingleLocation() {
        if (EasyPermissions.hasPermissions(this, "android.permission.ACCESS_FINE_LOCATION")) {
            handler.removeCallbacks(delayedLocationTask);

            if (locationReady) {
                return;
            }

            Task<Location> lastLocationTask = ((FusedLocationUpdateTask) locationProvider).client.getLastLocation();
            DispatchingObserver dispatchingObserver = new DispatchingObserver(this);

            Executor executor = TaskExecutors.MAIN_THREAD;

            // The observer runs on the main-thread executor; an already completed task still
            // delivers its result.
            lastLocationTask.addOnSuccessListener(executor, dispatchingObserver);
        }
    }

    /**
     * Uses the fused updater when detected location is enabled in settings, and otherwise a new
     * SelectedLocationUpdater that reads the stored selection.
     */
    public final void refreshLocation() {
        (AppSettings.isUseDetectedLocation(getApplicationContext())
                ? permissionAwareUpdater : new SelectedLocationUpdater()).updateLocation();
    }

    /**
     * Tries three sources in order: the in-memory location, the location inside the last stored
     * conditions, and finally the selected latitude and longitude from preferences (only when
     * detected location is off). Each of the first two counts only if isLocationCurrent accepts
     * it. Null means no source worked, which rescheduleConditionsUpdate reports as failed.
     */
    public final GeneralGeoLocation resolveLocation() {
        GeneralGeoLocation geoLocation;

        // First, we try resolving the exact location of the device
        geoLocation = currentLocation;
        if (isLocationCurrent(geoLocation)) {
            return geoLocation;
        }

        // If not, maybe we have cached location that is current
        SolarConditions conditions = LocationStorage.getConditions(this);

        geoLocation = conditions == null ? null : conditions.location;
        if (isLocationCurrent(geoLocation)) {
            return geoLocation;
        }

        // If that has not succeeded, tries getting a custom location
        if (!AppSettings.isUseDetectedLocation(getApplicationContext())) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

            Location location = null;

            // Both keys must be present. The -1.0 defaults are never used here, and the resulting
            // location carries only latitude and longitude.
            if (prefs.contains("SELECTED_LOCATION_LAT") && prefs.contains("SELECTED_LOCATION_LON")) {
                location = new Location("Map");
                location.setLatitude(prefs.getFloat("SELECTED_LOCATION_LAT", -1.0F));
                location.setLongitude(prefs.getFloat("SELECTED_LOCATION_LON", -1.0F));
            }

            if (location != null) {
                return LocationConverter.fromLocation(location);
            }
        }

        // Returns null in case no options above have succeeded
        return null;
    }

    /**
     * Broadcasts the current {@link SolarConditions} object to all subscribed listeners.
     */
    public final void broadcastConditions() {
        // Storage is written and the status set before sending, so a receiver that reads
        // LocationStorage on this broadcast sees the same conditions it was sent.
        if (getApplicationContext() != null) {
            SolarConditions cc = currentConditions;
            Intent intent = new Intent("com.privelor.dminder.CurrentSolarConditions");
            // True on the first broadcast of a service instance and after a date change; false
            // otherwise.
            intent.putExtra("new", lastBroadcastConditions == null);
            intent.putExtra("currentConditions", cc);
            Log.d("SolarCondBroadcastSrv", "Sending conditions broadcast..");

            LocationStorage.saveConditions(cc, getApplicationContext());
            LocationStatuses.INSTANCE.conditionsStatus.setState(LocationStatuses.StatusValue.STATE_DONE);

            sendBroadcast(intent);
            lastBroadcastConditions = cc;
        }
    }

    /**
     * Fetches the current ozone level for the current location and recalculates the conditions.
     */
    public final void fetchOzone() {
        // Cleared at the start and set again once ozone has been resolved, so a caller that sees
        // it false knows the fetch has not completed.
        fetchStatus.ozoneRequested = false;
        Log.d("Event Manager", "Get Ozone from Web Service for location: " + currentLocation);

        // Forecast API for the current location.
        ForecastApi forecastManager = new ForecastApi(currentLocation, ForecastApi.baseUrl(this));
        ForecastRepository forecastRepository = new ForecastRepository(forecastManager);
        // If the locale uses the US measurement system, request Fahrenheit temperature.
        int sdkVersion = Build.VERSION.SDK_INT;
        // The Fahrenheit switch applies only from API 28 with a locale whose measurement system is
        // US; on API 24–27 the locale is read but nothing changes.
        if (sdkVersion >= 24) {
            ULocale locale = ULocale.getDefault();
            if (sdkVersion >= 28 && LocaleData.getMeasurementSystem(locale) == LocaleData.MeasurementSystem.US) {
                for (Forecast forecast : forecastRepository.getForecasts()) {
                    forecast.setTemperatureUnit(Forecast.TemperatureUnit.Fahrenheit);
                }
            }
        }
        DatabaseManager databaseManager = DatabaseManager.getInstance();
        ForecastDAO weatherDAO = databaseManager.getForecastDAO();
        // Only the current instant is taken from this calendar, so the Locale.ENGLISH choice does
        // not affect the query date.
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        Forecast forecastAtDate = weatherDAO.getForecastByLocationAndDate(forecastManager.getLocation(), calendar.getTime());
        IntHolder ozone;
        // Ozone is taken from today's stored forecast when present, then from the first forecast
        // in the repository, and otherwise a fixed 350.
        if (forecastAtDate != null && forecastAtDate.getOzone() != null) {
            ozone = forecastAtDate.getOzone();
        } else {
            List<Forecast> forecasts = forecastRepository.getForecasts();
            if (forecasts.size() >= 1) {
                ozone = forecasts.get(0).getOzone();
            } else {
                ozone = new IntHolder(350);
            }
        }
        // A null or non-positive value keeps the previous ozone; the field starts at 300, so a bad
        // reading never reaches the UV formula.
        if (ozone != null && ozone.value > 0) {
            this.ozone = ozone;
        }
        fetchStatus.ozoneRequested = true;
        fetchStatus.ozoneReady = true;
        // Recalculates with the new ozone, which also re-broadcasts and re-arms the alarm.
        rescheduleConditionsUpdate();
    }

    /**
     * Below API 26 nothing is done and the service runs without a foreground notification.
     */
    public final void startForegroundNotification() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification notification = foregroundNotification;

            startForeground(10150, notification != null ? notification : buildNotification(
                    getString(R.string.conditions_broadcast_notification_title),
                    getString(R.string.conditions_broadcast_notification_text)
            ));
        }
    }

    /**
     * Sets the conditions status to 2 and runs LocationResolveTask for the location and attempt on
     * a new background thread rather than on the handler's thread.
     */
    public final void startGeocoding(GeneralGeoLocation geoLocation, int retryAttempt) {
        LocationStatuses.INSTANCE.conditionsStatus.setState(2);

        new Thread(new LocationResolveTask(this, geoLocation, retryAttempt)).start();
    }

    /**
     * Recalculates the current conditions, broadcasts them and schedules the next
     * recalculation with AlarmManager.
     */
    public final void rescheduleConditionsUpdate() {
        // Stops at once, with conditions marked failed, when no location can be resolved; in that
        // case no alarm is set, so periodic updates halt until another intent arrives.
        fetchStatus.ozoneReady = false;

        currentLocation = resolveLocation();
        if (currentLocation == null) {
            Log.w("SolarCondBroadcastSrv", "Current location is unknown, return from updateFetchStatus()");
            LocationStatuses.INSTANCE.conditionsStatus.setState(LocationStatuses.StatusValue.STATE_FAILED);
            return;
        }

        SolarCalculator
                solarCalculator = new SolarCalculator();
        // Conditions are computed for the current instant in timeZone, which the selected-location
        // paths set and which otherwise is the device default.
        currentConditions = solarCalculator.calculateInZone(ClockKt.currentDate(), timeZone, currentLocation);

        // A stored UV result replaces any sample set by UviResultReceiver, so the latest
        // measurement survives recalculation.
        UviResult uviResult = LocationStorage.getLastUviResult(this);
        if (uviResult != null) {
            SolarConditions cc = currentConditions;
            UVIndexSample.UVIndexSampleBuilder sampleBuilder = new UVIndexSample.UVIndexSampleBuilder();
            sampleBuilder.value = uviResult.getUvIndex();
            sampleBuilder.takenAt = new Date(uviResult.getTime());
            cc.uvSample = new UVIndexSample(sampleBuilder);
        }
        currentConditions.ozone = ozone;

        if (currentConditions.ozone != null) {
            LoggerFactory.getLogger(LogInit.class);
            // The cast truncates toward zero, for example 45.9° becomes 45 and -0.5° becomes 0,
            // which then takes the daytime branch and gives a near-zero index.
            int elevation = (int) currentConditions.elevationAngle;
            int ozoneValue = ozone.value;
            if (elevation > 90) {
                throw new IllegalArgumentException("The elevation angle cannot exceed 90\u00ba!");
            }
            double uvIndex;
            if (elevation >= 0) {
                // clear sky index scaled by the ozone level relative to 300 DU
                double clearSkyIndex = Math.pow(Math.cos(Math.toRadians(90 - elevation)), 2.42) * 12.5;
                // Example at 60° elevation: cos(30°)=0.866, raised to 2.42 gives about 0.706,
                // times 12.5 is about 8.8. At 300 DU the ozone factor is 1, so the index is 8.8.
                // At 350 DU the factor is (350/300)^-1.23 ≈ 0.827, which gives about 7.3. At 90°
                // and 300 DU the result is the maximum of 12.5.
                uvIndex = Math.pow(ozoneValue / 300.0, -1.23) * clearSkyIndex;
            } else {
                uvIndex = 0.0;
            }
            UVIndexComputed.UVIndexComputedBuilder computedBuilder = new UVIndexComputed.UVIndexComputedBuilder();
            computedBuilder.value = uvIndex;
            UVIndexComputed uvComputed = new UVIndexComputed(computedBuilder);

            currentConditions.uvComputed = uvComputed;
        }
        SolarNotificationScheduler scheduler = new SolarNotificationScheduler(this);
        SolarConditions solarState = currentConditions;
        // Notifications are rescheduled only when the scheduler reports a changed solar state, so
        // repeated runs with the same state do not schedule them again.
        if (solarState != null && scheduler.hasStateChanged(solarState)) {
            scheduler.solarState = solarState;
            scheduler.scheduleNotifications();
        }

        // The daily dose update runs on its own thread, in parallel with the broadcast that
        // follows.
        new Thread(new DailyDoseUpdate(this)).start();

        broadcastConditions();

        Loggable sc = windowCalculator;
        SolarConditions conditions = currentConditions;

        // The default is five minutes between recalculations.
        long nextCheck = 300000L;

        if (conditions.isInWindow()) {
            // Inside the window, the interval drops to one minute once the end is under ten
            // minutes away; for example, an end at 13:05 computed at 12:58 leaves 7 minutes, so
            // the next check comes after 60 s.
            if (conditions.getWindowEnd().getTime() - conditions.computed.getTime() < 600000) {
                nextCheck = 60000L;
            }
        } else if (conditions.isInWindow()) {
            nextCheck = 0L;
        } else {
            sc.logger.info("outside window...");
            // With no window today, or after sunset, the next check is 30 minutes before
            // tomorrow's sunrise. For example, sunrise 06:10 computed at 21:00 gives 05:40 the
            // next day, so nextCheck is 8 h 40 min = 31,200,000 ms.
            if (conditions.windowTimes == null || conditions.computed.after(conditions.sunset)) {
                // half an hour before tomorrow's sunrise
                Calendar cal = Calendar.getInstance(Locale.ENGLISH);
                cal.setTime(conditions.sunrise);
                cal.add(Calendar.DAY_OF_YEAR, 1);
                cal.add(Calendar.MINUTE, -30);
                nextCheck = cal.getTime().getTime() - conditions.computed.getTime();
            } else if (conditions.windowTimes != null && conditions.getWindowStart().after(conditions.computed)
                    && conditions.getWindowStart().getTime() - conditions.computed.getTime() < 600000) {
                sc.logger.info("within 10 minutes of open..");
                nextCheck = 60000L;
            }
        }

        fetchStatus = new FetchStatus();
        Context context = getApplicationContext();
        AlarmManager alarms = (AlarmManager) context.getApplicationContext().getSystemService(ALARM_SERVICE);
        Intent intentToFire = new Intent(context.getApplicationContext(), SolarConditionsBroadcastService.class);
        intentToFire.setAction("ACTION_UPDATE_CONDITIONS");

        // Request code 0 with FLAG_UPDATE_CURRENT means each call overwrites the previous alarm
        // instead of stacking alarms, and the fired intent comes back into onStartCommand's
        // ACTION_UPDATE_CONDITIONS branch to repeat this cycle.
        PendingIntent pendingIntent = PendingIntentUtils.getServicePendingIntent(context, 0, intentToFire, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Log.d("SolarCondBroadcastSrv", "Starting rescheduleConditionsUpdate intent, delay is " + (nextCheck / 1000.0F) + " seconds");

        long alarmTime = ClockKt.elapsedRealtimeWithOffset(nextCheck);

        if (getResources().getBoolean(R.bool.config_simulate_time)) {
            long currentRealtime = SystemClock.elapsedRealtime();

            Log.i("SolarCondBroadcastSrv", "Re-scheduling conditions recalculation at " + alarmTime + ", current time " + currentRealtime +
                    ", diff = " + (alarmTime - currentRealtime));
        }

        // ELAPSED_REALTIME_WAKEUP wakes the device, and the time does not jump with wall-clock
        // changes. Being set() rather than an exact alarm, the system may deliver it late on API
        // 19 and above.
        alarms.set(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                alarmTime,
                pendingIntent);
    }

    /**
     * In detected-location mode any non-null location counts as current. In selected mode it must
     * match the stored selection within 0.00001° on both axes, so a cached location from before
     * the user picked a different point is rejected.
     */
    public final boolean isLocationCurrent(GeneralGeoLocation geoLocation) {
        if(geoLocation == null){
            return false;
        }
        if (!AppSettings.isUseDetectedLocation(this)) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            Location location = new Location("Map");
            location.setLatitude(prefs.getFloat("SELECTED_LOCATION_LAT", -1.0F));
            location.setLongitude(prefs.getFloat("SELECTED_LOCATION_LON", -1.0F));

            boolean latitudeSame = Math.abs(location.getLatitude() - geoLocation.latitude) < 0.00001;
            boolean longitudeSame = Math.abs(location.getLongitude() - geoLocation.longitude) < 0.00001;

            return latitudeSame && longitudeSame;
        }

        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (getApplicationContext() == null) {
            throw new IllegalStateException("Context is null, cannot setup service.");
        }

        // Consumes the flag set by startForegroundCompat so that the startForegroundService
        // contract is met as early as possible.
        if (foregroundStartRequested) {
            foregroundStartRequested = false;

            startForegroundNotification();
        }

        Log.i("SolarCondBroadcastSrv", "SolarConditionsService created ...");

        locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // One high-accuracy update, with a 30-minute interval, 5-second fastest interval, 100 m
        // minimum displacement and 60-second maximum wait; the same task is later used by
        // permissionAwareUpdater and requestSingleLocation.
        LocationRequest request = LocationRequest.create();
        request.setWaitForAccurateLocation(true);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        request.setSmallestDisplacement(100.0F);
        request.setInterval(1800000L);
        request.setFastestInterval(5000L);
        request.setMaxWaitTime(60000L);
        request.setNumUpdates(1);

        Context applicationContext = getApplicationContext();
        FusedLocationUpdateTask locationTask = new FusedLocationUpdateTask(locationCallback, request, applicationContext);
        locationTask.maxWaitTime = 60000L;
        locationProvider = locationTask;

        // The shared database client is created only once; later service instances reuse it.
        if (DatabaseManager.getInstance().getDatabase() == null) {
            Log.i("SolarCondBroadcastSrv", "creating database client ...");
            DatabaseManager.getInstance().setDatabase(new SQLiteDatabaseClient(getApplicationContext()));
        }

        // Both receivers are registered on the application context and must be unregistered on the
        // same context in onDestroy.
        dateChangedReceiver = new DateChangedReceiver();
        uviResultReceiver = new UviResultReceiver();
        getApplicationContext().registerReceiver(
                dateChangedReceiver,
                new IntentFilter(Intent.ACTION_DATE_CHANGED));
        // From API 33 a dynamically registered receiver must declare whether it is exported; here
        // it accepts only broadcasts from within the app.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getApplicationContext().registerReceiver(
                    uviResultReceiver,
                    new IntentFilter("UviIndexMeasure"),
                    Context.RECEIVER_NOT_EXPORTED);
        } else {
            getApplicationContext().registerReceiver(
                    uviResultReceiver,
                    new IntentFilter("UviIndexMeasure"));
        }
    }

    @Override
    public void onDestroy() {
        // Removes the notification as well as leaving the foreground state.
        stopForeground(true);

        LocationUpdateTask task = locationProvider;
        if (task != null) {
            ((FusedLocationUpdateTask) task).stopUpdates();
        }

        // Each receiver is nulled after unregistering, so a second pass does not unregister it
        // twice.
        if (dateChangedReceiver != null) {
            getApplicationContext().unregisterReceiver(dateChangedReceiver);
            dateChangedReceiver = null;
        }
        if (uviResultReceiver != null) {
            getApplicationContext().unregisterReceiver(uviResultReceiver);
            uviResultReceiver = null;
        }

        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Promotes the service to the foreground for any non-null intent, which covers alarm and
        // retry starts as well as those from startForegroundCompat.
        if (intent != null) {
            startForegroundNotification();
        }

        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }

        String action = intent.getAction();

        if (action != null) {
            if ("ACTION_UPDATE_CONDITIONS".equals(action)) {
                rescheduleConditionsUpdate();
                // Returns START_STICKY (1), so the system recreates the service after killing it;
                // restarts deliver a null intent, which the check above handles.
                return 1;
            } else if ("ACTION_UPDATE_LOCATION".equals(action)) {
                if (!intent.getBooleanExtra("force", false)) {
                    // Without "force", a refresh happens only in selected mode, after a
                    // significant location change, with no previous fix, or once the last fix is
                    // 30 minutes (1,800,000 ms) old; otherwise the request is dropped.
                    boolean update = !AppSettings.isUseDetectedLocation(getApplicationContext())
                            || PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).contains("SIGNIFICANT_LOCATION_CHANGE")
                            || lastLocation == null
                            || DateUtils.isTimePassed(lastLocation.getTime(), 30 * 60 * 1000L);

                    if (!update) {
                        return 1;
                    }
                }

                refreshLocation();
                return 1;
            } else if ("ACTION_FORCE_USE_SELECTED_LOCATION".equals(action)) {
                GeneralGeoLocation geoLocation = (GeneralGeoLocation) intent.getSerializableExtra("geoLocation");

                // Falls back to the raw latitude and longitude extras, each 0.0 when absent; this
                // fallback has no altitude, so handleLocation will run the elevation lookup.
                if (geoLocation == null) {
                    double newLatitude = intent.getDoubleExtra("newLatitude", 0.0);
                    double newLongitude = intent.getDoubleExtra("newLongitude", 0.0);

                    GeneralGeoLocation.GeneralGeoLocationBuilder builder = new GeneralGeoLocation.GeneralGeoLocationBuilder();
                    builder.latitude = newLatitude;
                    builder.longitude = newLongitude;
                    geoLocation = new GeneralGeoLocation(builder);
                }

                TimeZone timeZone = (TimeZone) intent.getSerializableExtra("timeZone");
                this.timeZone = timeZone != null ? timeZone : TimeZone.getDefault();

                // The selection is persisted before handleLocation so that isLocationCurrent and
                // resolveLocation agree with it afterwards.
                AppSettings.saveSelectedLocation(false, LocationConverter.toLocation(geoLocation), this.timeZone, getApplicationContext());

                handleLocation(geoLocation, true, null);
            } else if ("ACTION_FORCE_DISMISS_SELECTED_LOCATION".equals(action)) {
                // Clears the stored selection, then refreshLocation re-reads the setting to choose
                // the updater.
                AppSettings.saveSelectedLocation(true, null, null, getApplicationContext());

                refreshLocation();
            } else if ("ACTION_RETRY_GEO_CODING".equals(action)) {
                // Retries use lastLocation, not the stored location, and do nothing while it is
                // null.
                int retryAttempt = intent.getIntExtra("retry_attempt", 0);

                Location location = lastLocation;
                if (location != null) {
                    LOG.debug("Going to retry geocoding for location {}", location);

                    startGeocoding(LocationConverter.fromLocation(location), retryAttempt);
                } else {
                    LOG.info("Current location is null, not doing geocoding retry");
                }
            } else if ("ACTION_RECALCULATE_CONDITIONS".equals(action)) {
                // Recalculation always starts geocoding from attempt 0 using the stored location,
                // and is skipped when none is stored.
                Location location = LocationStorage.getLocation(this);

                if (location != null) {
                    startGeocoding(LocationConverter.fromLocation(location), 0);
                }
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Common entry point used by refreshLocation for both the detected and the selected location
     * strategies.
     */
    public interface LocationAction {

        void updateLocation();
    }

    /**
     * Uses whatever resolveLocation accepts. The time zone comes from the stored selection, or the
     * device default ID when none is stored. Fused updates are left alone because no task is
     * passed to handleLocation.
     */
    public class SelectedLocationUpdater implements LocationAction {

        @Override
        public void updateLocation() {
            GeneralGeoLocation geoLocation = resolveLocation();

            if (geoLocation != null) {
                timeZone = TimeZone.getTimeZone(PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                        .getString("SELECTED_LOCATION_TIMEZONE", TimeZone.getDefault().getID()));

                handleLocation(geoLocation, true, null);
            }
        }
    }

    /**
     * Progress flags for the ozone fetch; rescheduleConditionsUpdate replaces the whole object on
     * each run.
     */
    public class FetchStatus {
        public boolean ozoneReady = false;
        public boolean ozoneRequested = false;
    }
}
