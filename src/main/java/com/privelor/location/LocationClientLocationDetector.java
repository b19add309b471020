package com.privelor.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * LocationDetector using GooglePlayServices Location Client
 */
public class LocationClientLocationDetector extends BaseLocationDetector implements LocationListener {

    private static final Logger logger = LoggerFactory.getLogger(LocationClientLocationDetector.class);

    private static final float SMALLEST_DISPLACEMENT_METERS = 100;
    private static final int FASTEST_INTERVAL = 5000;
    /**
     * Low-power displacement threshold: 5000 meters.
     */
    public static final int LOW_POWER_MINIMAL_DISPLACEMENT_IN_METERS = 5000;
    /**
     * 15 * 60 * 1000 = 900000 ms, fifteen minutes.
     */
    private static final int LOW_POWER_FASTEST_INTERVAL = 15 * 60 * 1000;
    /**
     * 10 * 60 * 1000 = 600000 ms, ten minutes.
     */
    public static final long LOW_POWER_REQUEST_INTERVAL = 10 * 60 * 1000;

    private FusedLocationProviderClient locationClient;
    private LocationManager locationManager;
    private LocationRequest request;
    /**
     * Optional override written into the request on each requestUpdates call; null leaves the
     * request's own expiration.
     */
    private Long expirationDuration;
    boolean requested = false;

    public LocationClientLocationDetector(LocationDetectorListener listener, LocationRequest request, Context context) {
        super(listener);
        this.request = request;
        locationClient = LocationServices.getFusedLocationProviderClient(context);
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public void initialize() {
        // not needed since we already get a request in the constructor
    }

    /**
     * Asks the fused client only when some provider is enabled; otherwise returns false and
     * requests nothing.
     */
    @Override
    public boolean requestUpdates() {
        if (isAnyLocationProviderEnabled()) {
            requestUpdatesImpl();
            return  requested;
        } else {
            return  false;
        }
    }

    @Override
    public Task<Location> getBestLastKnownLocation() {
        // Returns a Task, not a location; its result can be null when no location is cached.
        return (locationClient.getLastLocation());
    }

    @Override
    public boolean isAnyLocationProviderEnabled() {
        // Any enabled provider counts here, unlike
        // LocationDetectorUtils.isLocationServicesEnabled, which accepts only network or GPS.
        return !locationManager.getProviders(true).isEmpty();
    }

    private LocationCallback locationCallback = new LocationCallback() {

        @Override
        public void onLocationResult(LocationResult locationResult) {
            // Only the latest location of the batch is forwarded to the listener.
            getListener().onLocationChanged(locationResult.getLastLocation(), LocationClientLocationDetector.this);
        }

        @Override
        public void onLocationAvailability(LocationAvailability locationAvailability) {
            // Losing availability stops updates entirely; another requestUpdates call is needed to
            // resume.
            if (!locationAvailability.isLocationAvailable()) {
                logger.info("Location is not available, removing location");
                removeUpdates();
            }
        }

    };

    private void requestUpdatesImpl() {
        try {
            //Setting location updates
            logger.info("Requesting location updates");
            // This changes the shared request object, so the override stays on it for later
            // requests too.
            if (null != this.expirationDuration) { //expiration duration can be set dynamically
                this.request.setExpirationDuration(expirationDuration);
            }
            // Callbacks run on the calling thread's Looper, so call this from a thread that has
            // one.
            locationClient.requestLocationUpdates(this.request, locationCallback, Looper.myLooper());
            requested = true;
        } catch (Throwable t) { //capture everything, nothing is propagated up
            requested = false;
            logger.error("Failed to request location updates", t);
        }
    }

    @Override
    public void removeUpdates() {
        requested = false;
        try {
            locationClient.removeLocationUpdates(locationCallback);
        } catch (Exception ex) {
            logger.warn("Failed to remove updates on LocationClient", ex);
        }
    }

    @Override
    public void release() {
        super.release();
    }
    /**
     * @param interval interval in milliseconds
     */
    public static LocationRequest createBalancedPowerAccuracyRequest(long interval) {
        LocationRequest request = LocationRequest.create();
        //request balanced power accuracy - accuracy to the neighborhood levels
        request.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
        //only fire when moved at least 100 meters (or higher if location fix is less accurate)
        request.setSmallestDisplacement(SMALLEST_DISPLACEMENT_METERS);
        //set interval after which we want to receive updates
        request.setInterval(interval);
        //fastest interval at which we plan to accept locations is 5 seconds
        request.setFastestInterval(FASTEST_INTERVAL);
        // setExpirationDuration on the detector can replace this one-minute limit before the
        // request is sent.
        request.setExpirationDuration(EXPIRATION_DURATION);
        // The request ends after delivering one update.
        request.setNumUpdates(1);
        return request;
    }

    /**
     * @param interval interval in milliseconds
     */
    public static LocationRequest createHighAccuracyLocationRequest(long interval) {
        LocationRequest request = LocationRequest.create();
        //request high accuracy
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        //only fire when moved at least 100 meters (or higher if location fix is less accurate)
        request.setSmallestDisplacement(SMALLEST_DISPLACEMENT_METERS);
        //set interval after which we want to receive updates
        request.setInterval(interval);
        //fastest interval at which we plan to accept locations is 5 seconds
        request.setFastestInterval(FASTEST_INTERVAL);
        request.setExpirationDuration(EXPIRATION_DURATION);
        request.setNumUpdates(1);
        return request;
    }
    /**
     * Unlike the other factories, this request is continuous: no update limit and no expiration.
     * The fastest interval is 15 minutes whatever interval is passed.
     */
    public static LocationRequest createLowPowerAccuracyLocationRequest(long interval, int minimalDisplacementMeters) {
        LocationRequest request = LocationRequest.create();
        //request low power accuracy
        request.setPriority(LocationRequest.PRIORITY_LOW_POWER);
        //only fire when moved min distance
        request.setSmallestDisplacement(minimalDisplacementMeters);
        //set interval after which we want to receive updates
        request.setInterval(interval);
        //fastest interval at which we plan to accept locations is 15 minutes
        request.setFastestInterval(LOW_POWER_FASTEST_INTERVAL);
        return request;
    }

    @Override
    public void onLocationChanged(Location location) {
        logger.info("Received location");
        // Forwards the location to the listener, the same way locationCallback does.
        getListener().onLocationChanged(location, this);
    }

    /**
     * Takes effect on the next requestUpdates call. Passing null does not undo an override already
     * written into the request.
     */
    public void setExpirationDuration(Long expirationDuration) {
        this.expirationDuration = expirationDuration;
    }

    public LocationRequest getRequest() {
        return this.request;
    }

}
