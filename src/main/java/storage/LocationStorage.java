package storage;

import android.content.Context;
import android.location.Location;

import com.privelor.dminder.model.UviResult;
import com.privelor.dminder.store.DminderDataStore;

import app.solar.GeneralGeoLocation;
import app.solar.SolarConditions;

/**
 * Where the app keeps its location, the last computed solar conditions and the last measured UV
 * index between runs. The location and the UV index live in {@link DminderDataStore}'s preferences;
 * the conditions are written to their own file and kept in memory once read.
 */
public final class LocationStorage {

    private static final String CONDITIONS_FILE = "current_conditions";

    private static SolarConditions conditions;
    private static boolean conditionsRead = false;

    private LocationStorage() {
    }

    /**
     * Reads the stored conditions once, at start, so that later reads don't touch the disk.
     */
    public static void initialize(Context context) {
        getConditions(context);
    }

    public static synchronized SolarConditions getConditions(Context context) {
        if (!conditionsRead) {
            conditions = (SolarConditions) DminderDataStore.readObjectFromFile(context, CONDITIONS_FILE);
            conditionsRead = true;
        }
        return conditions;
    }

    /**
     * The cache changes at once; the file is written in the background. Null deletes the file.
     */
    public static synchronized void saveConditions(SolarConditions solarConditions, Context context) {
        conditions = solarConditions;
        conditionsRead = true;
        DminderDataStore.writeObjectToFile(context, solarConditions, CONDITIONS_FILE);
    }

    /**
     * The location of the stored conditions, or null when none are stored.
     */
    public static GeneralGeoLocation getSolarLocation(Context context) {
        SolarConditions solarConditions = getConditions(context);
        return solarConditions == null ? null : solarConditions.location;
    }

    public static Location getLocation(Context context) {
        return DminderDataStore.getLocation(context);
    }

    public static void saveLocation(Location location, Context context) {
        DminderDataStore.saveDetectedLocation(location, context);
    }

    public static UviResult getLastUviResult(Context context) {
        return DminderDataStore.getLastMeasuredUvi(context);
    }

    public static void storeUviResult(UviResult result, Context context) {
        DminderDataStore.storeLastMeasuredUvi(result, context);
    }
}
