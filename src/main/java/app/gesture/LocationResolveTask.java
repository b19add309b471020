package app.gesture;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;

import app.solar.GeneralGeoLocation;
import app.solar.LocationConverter;

import com.privelor.dminder.events.SolarConditionsBroadcastService;

import android.text.TextUtils;

import geo.util.GoogleGeocoder.GeocodeLimitException;
import geo.util.ReverseGeocoder;

import java.util.Objects;

/**
 * Resolves place names for the request and stores them on the service. It then fetches ozone data
 * in every case.
 */
public final class LocationResolveTask implements Runnable {
    public final SolarConditionsBroadcastService service;
    public final GeneralGeoLocation request;
    public final int retryCount;

    public LocationResolveTask(SolarConditionsBroadcastService service,
                               GeneralGeoLocation request,
                               int retryCount) {
        this.service = service;
        this.request = request;
        this.retryCount = retryCount;
    }

    @Override
    public final void run() {
        // clear the last broadcast conditions
        service.lastBroadcastConditions = null;
        boolean retry = false;
        GeneralGeoLocation currentLoc = null;
        // Geocodes when country, city or region is missing, as for a bare fix.
        if (TextUtils.isEmpty(request.currentCountry) || TextUtils.isEmpty(request.currentCity) || TextUtils.isEmpty(request.region)) {
            Location location = LocationConverter.toLocation(request);
            ReverseGeocoder geocoder = new ReverseGeocoder();
            try {
                currentLoc = geocoder.reverseGeocode(service.getBaseContext(), location);
                // Retry is set even on success, but it only takes effect when the geocoder
                // returned null (it gives null when both lookups fail).
                retry = true;
            } catch (GeocodeLimitException gne) {
                // Do not retry, the query limit is exceeded
            }
            if (currentLoc == null) {
                // fall back to the bare coordinates
                GeneralGeoLocation.GeneralGeoLocationBuilder geoLocationBuilder = new GeneralGeoLocation.GeneralGeoLocationBuilder();
                geoLocationBuilder.latitude = location.getLatitude();
                geoLocationBuilder.longitude = location.getLongitude();
                geoLocationBuilder.altitude = location.getAltitude();
                currentLoc = new GeneralGeoLocation(geoLocationBuilder);
                // schedule a retry to obtain correct names
                if (retry) {
                    final Context applicationContext = service.getApplicationContext();
                    // The nth retry fires n times 10 s from now. For example, retryCount 2 gives
                    // retries 3 and a 30 s delay.
                    final int retries = retryCount + 1;
                    final PendingIntent retryIntent = service.createRetryIntent(applicationContext, retries);
                    AlarmManager alarmManager = (AlarmManager) applicationContext.getSystemService(Context.ALARM_SERVICE);
                    if (alarmManager != null) {
                        long when = System.currentTimeMillis() + retries * 10000L; // wait 10 seconds each retry
                        // RTC does not wake the device, so a retry due during sleep fires at the
                        // next wake-up.
                        alarmManager.set(AlarmManager.RTC, when, retryIntent);
                    }
                }
            }
            // Stored even when only the bare coordinates are available.
            service.lastLocation = location;
            service.currentLocation = currentLoc;
            if (currentLoc.getDisplayName() != null) {
                Objects.requireNonNull(service.fetchStatus);
            }
        }
        service.fetchOzone();
    }
}
