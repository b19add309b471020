/*
 * Static storage helpers for the app. Small values (last detected location, tutorial view count
 * and the last UV result as JSON) live in one private SharedPreferences file. The SolarConditions
 * object is Java-serialized to a private app file and cached in static fields: it is read from the
 * file at most once, and updateSolarConditions replaces the cache at once while queuing the file
 * write, or a delete for null, on a single low-priority background thread.
 * portSolarConditionsStorage is a one-time migration, guarded by a preference flag, that moves
 * conditions out of a sticky broadcast into that file.
 */
package com.privelor.dminder.store;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.privelor.dminder.R;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.database.SQLiteDatabaseClient;
import com.privelor.dminder.model.UviResult;
import com.privelor.dminder.utils.ApplicationUtils;
import com.privelor.solar.GeneralGeoLocation;
import com.privelor.solar.SolarConditions;
import com.privelor.util.StringUtils;
import com.privelor.util.json.JsonObjectMapperFactory;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Handles and provides access to data stored by the app</p>
 */
public class DminderDataStore {

    private static final Logger logger= LoggerFactory.getLogger(DminderDataStore.class);

    private static final String PREF_NAME = "LocationStorePrefs";
    /**
     * Preference key of the flag that marks the one-time migration as done.
     */
    private static final String SOLAR_CONDITIONS_STORAGE_PORTED = "scsp";
    /**
     * Used as the name of the private file holding the serialized SolarConditions, not as a
     * preference key.
     */
    private static final String SOLAR_CONDITIONS = "scs";
    private static final String KEY_LAT = "lat";
    private static final String KEY_LON = "lon";
    private static final String KEY_ALTITUDE = "altitude";
    private static final String KEY_HAS_ALTITUDE = "has_altitude";
    private static final String KEY_TIME = "time";
    private static final String KEY_UVI_TUTORIAL_VIEWS = "uvi_tutorial_views";
    private static final String KEY_LAST_MEASURED_UVI = "last_uvi_measure";

    /**
     * Matches the sticky broadcast that held solar conditions before they were stored in a file.
     */
    private static final IntentFilter ConditionsUpdateBroadcastAction_INTENT_FILTER = new IntentFilter("com.privelor.dminder.CurrentSolarConditions");
    private static SolarConditions solarConditions;
    /**
     * Separates "not loaded yet" from "loaded but null", so a missing or unreadable file is not
     * read again on every call.
     */
    private static boolean solarConditionsRead = false;

    private static ExecutorService writeFileService;

    public static SolarConditions getSolarConditions(Context context) {
        //1- for tests only, to emulate failed solar conditions resolution
        boolean simulateFailureForTest = context.getResources().getBoolean(R.bool.config_emulate_solar_conditions_detection_failure);
        // With the test resource flag on, null is returned without reading or changing the cache.
        if (simulateFailureForTest)
            return null;

        if (!solarConditionsRead) {

            //1- get the solar conditions from the Android storage
            Object obj = readObjectFromFile(context, SOLAR_CONDITIONS);
            // readObjectFromFile gives null on any failure, including a missing file, and that
            // null is cached like a real value.
            solarConditions = (SolarConditions) obj;

            //2- avoid reading from Android Storage every time
            solarConditionsRead = true;
        }

        return solarConditions;
    }

    public static void saveDetectedLocation(Location location, Context context) {
        // Latitude, longitude and altitude are stored as floats, so they lose double precision;
        // commit writes synchronously before returning.
        getSharedPreferences(context).edit()
            .putFloat(KEY_LAT, (float)location.getLatitude())
            .putFloat(KEY_LON, (float)location.getLongitude())
            .putLong(KEY_TIME, location.getTime())
            .putFloat(KEY_ALTITUDE, (float)location.getAltitude())
            .putBoolean(KEY_HAS_ALTITUDE, location.hasAltitude())
            .commit();
    }

    private static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static void incrementNumberOfUviTutorialViews(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);
        // Starts from 0 when the key was never written, so the first call stores 1.
        int times = prefs.getInt(KEY_UVI_TUTORIAL_VIEWS, 0);
        prefs.edit().putInt(KEY_UVI_TUTORIAL_VIEWS, times + 1).commit();
    }

    /** @return the number of times the tutorial for UVI measure has been viewed **/
    public static int getNumberOfUviTutorialViews(Context context) {
        return getSharedPreferences(context).getInt(KEY_UVI_TUTORIAL_VIEWS, 0);
    }

    /** @param uviCalc Saves the last calculated value so it can be used to sugges the user when he or
    * she needs to perform a new measure, and to display the previous measure again when needed. **/
    public static void storeLastMeasuredUvi(UviResult uviCalc, Context context) {
        try {
            // A null result is stored as an empty string, which getLastMeasuredUvi treats as blank
            // and turns back into null.
            String json = "";
            if (uviCalc != null) {
                json = JsonObjectMapperFactory.staticMapper().writeValueAsString(uviCalc);
            }
            getSharedPreferences(context).edit().putString(KEY_LAST_MEASURED_UVI, json).commit();
        }catch (JsonProcessingException e) {
            // A serialization failure is rethrown unchecked and nothing is written.
            throw new RuntimeException(e);
        }
    }

    /** @return the most recent value of the calculated UV Index, or null if it was not possible to
     *  determine it. **/
    public static UviResult getLastMeasuredUvi(Context context) {
        UviResult result;
        try {
            String json = getSharedPreferences(context).getString(KEY_LAST_MEASURED_UVI, null);
            // Covers both a key that was never written and the empty string stored for a null
            // result.
            if (StringUtils.isBlank(json)) {
                return null;
            }
            result = JsonObjectMapperFactory.staticMapper().readValue(json, UviResult.class);
        }catch (Exception e) {
            logger.error("Could not read last measured UVI", e);
            result = null;
        }
        return result;
    }

    public static Location getLocation(Context context) {
        SharedPreferences prefs = getSharedPreferences(context);

        // The latitude key alone decides whether a location exists; the -1 defaults apply only if
        // the other keys are missing.
        if (prefs.contains(KEY_LAT)) {
            // The result carries the provider name "CUSTOM" and no time, accuracy or speed.
            Location location = new Location("CUSTOM");
            location.setLatitude(prefs.getFloat(KEY_LAT, -1));
            location.setLongitude(prefs.getFloat(KEY_LON, -1));
            // Altitude is restored only when the saved location had one, so a stored 0 from a
            // location without altitude is ignored.
            if (prefs.getBoolean(KEY_HAS_ALTITUDE, false)) {
                location.setAltitude(prefs.getFloat(KEY_ALTITUDE, -1));
            }
            return location;
        }
        return null;
    }


    public static GeneralGeoLocation getGeneralGeoLocation(Context context) {
        SolarConditions solarConditions = getSolarConditions(context);
        // Null both when nothing is stored and when the test failure simulation is on.
        if (solarConditions == null){
            return null;
        }
        return solarConditions.getLocation();
    }

    public static void portSolarConditionsStorage(Context context) {
        SharedPreferences sharedPrefs = getSharedPreferences(context);
        boolean done = sharedPrefs.getBoolean(SOLAR_CONDITIONS_STORAGE_PORTED, false);
        if (!done) {
            // The flag is set before the migration runs, so a failure later in this method is not
            // retried on the next call.
            sharedPrefs.edit().putBoolean(SOLAR_CONDITIONS_STORAGE_PORTED, true).apply();

            DatabaseManager db = DatabaseManager.getInstance();
            // The shared database client is created on demand, because this may run before
            // anything else has set it up.
            if (db.getDatabase() == null) {
                db.setDatabase(new SQLiteDatabaseClient(context));
            }

            Object userPrefs = db.getUserDAO().getOwner();
            SolarConditions solarConditionsOld = null;
            // Old conditions are read only when an owner exists; otherwise null is passed on,
            // which caches null and deletes the file.
            if (userPrefs != null) {
                solarConditionsOld = getSolarConditionsOld(context);
            }
            updateSolarConditions(solarConditionsOld, context);
        }
    }

    private static ExecutorService writeFileService() {
        // Created once on first use; with a single thread, writes run in submission order, so the
        // last update queued is the one left on disk.
        if (writeFileService == null) {
            synchronized (DminderDataStore.class) {
                if (writeFileService == null) {
                    writeFileService = Executors.newSingleThreadExecutor(new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            Thread t = new Thread(r, "WriteFiles");
                            t.setPriority(Thread.MIN_PRIORITY);
                            return t;
                        }
                    });
                }
            }
        }
        return writeFileService;
    }


    public static void writeObjectToFile(final Context context, final Object object, final String objectFileName) {
        // Returns at once; the caller cannot learn whether the write succeeded, since failures are
        // only logged.
        writeFileService().execute(new Runnable() {
            @Override
            public void run() {
                // A null object means the file is deleted, so later reads of that name yield null.
                if (object == null) {
                    try {
                        context.deleteFile(objectFileName);
                    } catch (Exception e) {
                        Log.w("Store", "Failed to delete the object " + objectFileName, e);
                    }
                } else {
                    ObjectOutputStream objectOut = null;
                    FileOutputStream fileOut = null;

                    try {
                        fileOut = context.openFileOutput(objectFileName, Context.MODE_PRIVATE);
                        objectOut = new ObjectOutputStream(fileOut);
                        objectOut.writeObject(object);

                        // Forces the written bytes to storage before the stream is closed.
                        fileOut.getFD().sync();

                    } catch (IOException e) {
                        Log.w("Store", "Failed to write object " + objectFileName, e);
                    } finally {
                        // Closing the object stream also closes the file stream under it; the file
                        // stream is closed directly only when the object stream was never created.
                        if (objectOut != null) {
                            try {
                                objectOut.close();
                            } catch (IOException e) {
                            }
                        } else if (fileOut != null) {
                            try {
                                fileOut.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
            }
        });
    }
    public static Object readObjectFromFile(Context context, String objectFileName) {
        Object object = null;
        ObjectInputStream objectIn = null;
        FileInputStream fileIn = null;

        try {
            // Runs synchronously on the caller's thread. A missing file, corrupt data or an
            // unknown class is caught and gives null.
            fileIn = context.getApplicationContext().openFileInput(objectFileName);
            objectIn = new ObjectInputStream(fileIn);
            object = objectIn.readObject();

        } catch (Exception e) {
            Log.w("Store", "Failed to read object " + objectFileName, e);
        } finally {
            if (objectIn != null) {
                try {
                    objectIn.close();
                } catch (IOException e) {
                }
            } else if (fileIn != null) {
                try {
                    fileIn.close();
                } catch (IOException e) {
                }
            }
        }

        return object;
    }

    private static SolarConditions getSolarConditionsOld(Context context) {

        SolarConditions solarConditions = null;

        // Registering a null receiver only returns the current sticky intent, or null, without
        // registering anything.
        Intent currentIntent = context.registerReceiver(null, ConditionsUpdateBroadcastAction_INTENT_FILTER);
        if (currentIntent != null) {
            Bundle b = currentIntent.getExtras();
            SolarConditions oldScs = (SolarConditions) ApplicationUtils.readSerializable(b);
            solarConditions = oldScs;
        }

        if (currentIntent != null) {
            // The sticky broadcast is removed after it is read, so the old storage does not keep
            // its copy.
            context.removeStickyBroadcast(currentIntent);
        }

        return solarConditions;
    }

    public static void updateSolarConditions(SolarConditions scs, Context context) {

        // The cache is updated before the write is queued, so getSolarConditions returns the new
        // value even while the file still holds the old one.
        solarConditions = scs;
        solarConditionsRead = true;

        writeObjectToFile(context, scs, SOLAR_CONDITIONS);
    }

}
