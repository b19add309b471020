/*
 * Picks a single best last-known location from the platform LocationManager providers, and from
 * the fused provider when a connected GoogleApiClient is given. Candidates are sorted newest
 * first. Older entries are dropped unless they are within ten minutes of the newest or within 25
 * km of it. The first survivor that has an altitude wins; otherwise the most accurate one does. A
 * static mock location, when set, overrides every lookup. Provider-availability checks are
 * included as well.
 */
package com.privelor.location;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Helper methods for dealing with location and location providers
 *
 */
public class LocationDetectorUtils {

    /**
     * An entry older than the ten-minute window survives only if it lies within 25,000 m of the
     * newest location.
     */
    private static final int MAX_LOCATION_DISTANCE_IN_METERS = 25000;
    /**
     * 10 * 60 * 1000 = 600,000 ms, ten minutes; entries at most this much older than the newest
     * skip the distance check.
     */
    private static final int MAX_AGE_DIFFERENCE_FROM_NEWEST_LOCATION = 10 * 60 * 1000;

    public static final String MOCK_PROVIDER = "com.privelor.MOCK_PROVIDER";

    /**
     * When non-null, both best-last-known lookups return this directly without querying any
     * provider. It is mutable shared state for all callers.
     */
    public static Location MOCKED_BEST_LAST_KNOWN_LOCATION;

    /**
     * Only network and GPS count in isLocationServicesEnabled, so an enabled passive or mock
     * provider alone yields false.
     */
    private static final Set<String> ACTIVE_LOCATION_PROVIDERS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER)));
    /**
     * 1000 * 60 * 30 = 1,800,000 ms, thirty minutes.
     */
    public static final long REQUEST_UPDATES_INTERVAL = 1000 * 60 * 30;

    public static float distanceInMetersBetween(Location location1, Location location2) {
        return location1.distanceTo(location2);
    }

    /**
     * An enabled mock provider takes precedence when includeMock is true; otherwise the platform
     * matches providers that report altitude, and getBestProvider with enabledOnly true returns
     * null when none is enabled.
     */
    public static String getBestAltitudeEnabledProvider(LocationManager locationManager, boolean includeMock) {
        if (includeMock && locationManager.isProviderEnabled(MOCK_PROVIDER)){
            return MOCK_PROVIDER;
        }
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_COARSE);
        criteria.setAltitudeRequired(true);
        criteria.setBearingRequired(false);
        criteria.setCostAllowed(true);
        return locationManager.getBestProvider(criteria, true);
    }

    public static Location getBestLastKnownLocationFromLocationManager(LocationManager locationManager) {
        if (MOCKED_BEST_LAST_KNOWN_LOCATION != null)
            return MOCKED_BEST_LAST_KNOWN_LOCATION;
        List<Location> potentialBestLocations = new ArrayList<>(3);
        collectLocationManagerLocations(locationManager, potentialBestLocations);
        return chooseBestLocation(potentialBestLocations);
    }

    /**
     * Expensive operation takes list of last known locations from all location providers.
     * @param potentialBestLocations
     */
    public static void collectLocationManagerLocations(LocationManager locationManager, List<Location> potentialBestLocations) {
        // getAllProviders includes disabled providers too. Providers with no last-known fix return
        // null, which addLocation discards.
        for (String locationProvider : locationManager.getAllProviders()) {
            Location lastKnownLocation = locationManager.getLastKnownLocation(locationProvider);
            addLocation(potentialBestLocations, lastKnownLocation);
        }
    }

    /**
     * Expensive operation takes list of last known locations from all location providers.
     * @param googleApiClient
     */
    public static Location getBestLastKnownLocation(LocationManager locationManager, GoogleApiClient googleApiClient) {
        if (MOCKED_BEST_LAST_KNOWN_LOCATION != null)
            return MOCKED_BEST_LAST_KNOWN_LOCATION;
        List<Location> potentialBestLocations = new ArrayList<>(5);
        // The fused location is added only while the client is connected. Its position in the list
        // does not matter because chooseBestLocation re-sorts by time.
        if (googleApiClient.isConnected()) {
            Location closeLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);
            addLocation(potentialBestLocations, closeLocation);
        }
        collectLocationManagerLocations(locationManager, potentialBestLocations);
        return chooseBestLocation(potentialBestLocations);
    }

    /**
     * Example: newest at 1,000,000 ms with accuracy 50; one at 700,000 ms with accuracy 20 (kept,
     * 300,000 ms older); one at 100,000 ms that is 30 km away (dropped). With no altitudes, the
     * accuracy-20 entry is returned.
     */
    public static Location chooseBestLocation(List<Location> potentialBestLocations) {
        if (potentialBestLocations.isEmpty()){
            return null;
        }
        if (potentialBestLocations.size() == 1) {
            return potentialBestLocations.get(0);
        }
        // Sorts the caller's list in place, which the filter relies on because it treats element 0
        // as the newest.
        Collections.sort(potentialBestLocations, LOCATION_TIME_COMPARATOR);
        List<Location> mostRecentLocationList = filterWithCloseTimeOrDistance(potentialBestLocations, MAX_AGE_DIFFERENCE_FROM_NEWEST_LOCATION, MAX_LOCATION_DISTANCE_IN_METERS);
        return findBestByAccuracyPreferToAltitude(mostRecentLocationList);
    }

    public static void addLocation(List<Location> locationList, Location newLocation) {
        if (newLocation != null) {
            locationList.add(newLocation);
        }
    }

    /**
     * Returns the first location with altitude in list order (newest first), ignoring accuracy.
     * Otherwise returns the lowest accuracy value, ties going to the later (older) entry. A
     * location without accuracy counts as the least accurate.
     */
    private static Location findBestByAccuracyPreferToAltitude(List<Location> potentialLocations) {
        Location bestLocation = null;
        float bestAccuracy = Float.MAX_VALUE;

        for (Location location : potentialLocations) {
            if (location.hasAltitude()){
                return location;
            }
            float accuracy = location.hasAccuracy() ? location.getAccuracy() : Float.MAX_VALUE;
            // Because the comparison is <= against the Float.MAX_VALUE start, even an entry
            // without accuracy gets picked, so null comes back only for an empty list.
            if (accuracy <= bestAccuracy){
                bestAccuracy = accuracy;
                bestLocation = location;
            }
        }
        return bestLocation;
    }

    protected static final Comparator<Location> LOCATION_TIME_COMPARATOR = new Comparator<Location>() {
        @Override
        public int compare(Location lhs, Location rhs) {
            // Newest locations first
            return Long.valueOf(rhs.getTime()).compareTo(lhs.getTime());
        }
    };

    protected static List<Location> filterWithCloseTimeOrDistance(List<Location> locations, int maxAgeDifference, int maxDistanceInMeters) {
        if (locations.isEmpty())
            return Collections.emptyList();
        // The reference is always kept itself, since its age difference is 0.
        Location referenceLocation = locations.get(0);

        long referenceTime = referenceLocation.getTime();

        List<Location> filteredLocations = new ArrayList<>(locations.size());
        for (Location location : locations) {
            if (referenceTime - location.getTime() <= maxAgeDifference) {
                filteredLocations.add(location);
                continue;
            }
            float distance = distanceInMetersBetween(location, referenceLocation);
            if (distance <= maxDistanceInMeters) {
                filteredLocations.add(location);
            }
        }
        return filteredLocations;
    }

    /**
     * Passing null restores normal provider lookups.
     */
    public static void mockBestLastKnownLocation(Location mockLocation) {
        MOCKED_BEST_LAST_KNOWN_LOCATION = mockLocation;
    }

    /* This is used to detect that location data can be requested and is a one-time precheck.
     * It is not used for continuous location data consumption
     */
    public static boolean isAltitudeLocationProviderEnabled(LocationManager locationManager) {
        return getBestAltitudeEnabledProvider(locationManager, true) != null;
    }
    /**
     * getProviders(true) lists only enabled providers.
     */
    public static boolean isLocationServicesEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> activeProviders = locationManager.getProviders(true);
        for (String activeProvider : activeProviders) {
            if (ACTIVE_LOCATION_PROVIDERS.contains(activeProvider))
                return true;
        }
        return false;
    }
}
