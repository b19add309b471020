/*
 * Creates, drops and migrates the ORMLite tables for the app's model and solar classes.
 * createTables and dropAllTables each work through a ConnectionSource on the same set of classes.
 * upgradeDatabase acts only when oldVersion is 1. In that case it adds the two UV index tables and
 * rebuilds sites inside a SQLite transaction. Each site's old uvIndex value moves into
 * computedUVIndexes rows stamped with the start time of that site's solar sessions. Any other
 * version pair is only logged.
 */
package com.privelor.dminder.database;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.privelor.dminder.model.DailySupplementDose;
import com.privelor.dminder.model.DailyUVIndex;
import com.privelor.dminder.model.Forecast;
import com.privelor.dminder.model.SupplementDose;
import com.privelor.dminder.model.User;
import com.privelor.dminder.model.VitaminDSources;
import com.privelor.solar.Site;
import com.privelor.solar.SolarSession;
import com.privelor.solar.UVIndexSample;
import com.privelor.solar.timer.UVIndexComputed;

import java.sql.SQLException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DatabaseInitializer {

    private static final Logger logger = LoggerFactory.getLogger(DatabaseInitializer.class);

    /**
     * Issues one plain CREATE TABLE per persisted class, so it fails with SQLException if any of
     * these tables already exists; it suits a database that has none of them yet.
     */
    public static void createTables(ConnectionSource connectionSource) throws SQLException{
        logger.info("Creating ORMLite tables");
        TableUtils.createTable(connectionSource, Forecast.class);
        TableUtils.createTable(connectionSource, DailyUVIndex.class);
        TableUtils.createTable(connectionSource, User.class);
        TableUtils.createTable(connectionSource, UVIndexComputed.class);
        TableUtils.createTable(connectionSource, UVIndexSample.class);
        TableUtils.createTable(connectionSource, Site.class);
        TableUtils.createTable(connectionSource, SolarSession.class);
        TableUtils.createTable(connectionSource, SupplementDose.class);
        TableUtils.createTable(connectionSource, VitaminDSources.class);
        TableUtils.createTable(connectionSource, DailySupplementDose.class);
    }

    /**
     * The true flag tells ORMLite to ignore drop errors such as a missing table, so this can run
     * on a partly built database.
     */
    public static void dropAllTables(ConnectionSource connectionSource) throws SQLException{
        TableUtils.dropTable(connectionSource, Forecast.class, true);
        TableUtils.dropTable(connectionSource, DailyUVIndex.class, true);
        TableUtils.dropTable(connectionSource, User.class, true);
        TableUtils.dropTable(connectionSource, Site.class, true);
        TableUtils.dropTable(connectionSource, UVIndexComputed.class, true);
        TableUtils.dropTable(connectionSource, UVIndexSample.class, true);
        TableUtils.dropTable(connectionSource, SolarSession.class, true);
        TableUtils.dropTable(connectionSource, SupplementDose.class, true);
        TableUtils.dropTable(connectionSource, VitaminDSources.class, true);
        TableUtils.dropTable(connectionSource, DailySupplementDose.class, true);
    }

    /**
     * Raw SQL goes through sqLiteDatabase and schema changes through connectionSource; newVersion
     * is only logged and never compared.
     */
    public static void upgradeDatabase(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException{
        logger.info("upgrading ORMLite database from {} to {} version", oldVersion, newVersion);


        // Any other starting version falls through with no schema change.
        if (oldVersion == 1){
            // These two tables are created before the transaction starts and before the copy steps
            // run.
            TableUtils.createTable(connectionSource, UVIndexComputed.class);
            TableUtils.createTable(connectionSource, UVIndexSample.class);

            // endTransaction rolls back the raw SQL work unless setTransactionSuccessful was
            // reached, so a failing statement leaves those changes undone.
            sqLiteDatabase.beginTransaction();
            try {
                // oldSites keeps a full copy of sites, including uvIndex; the later copy back into
                // sites leaves uvIndex out.
                sqLiteDatabase.execSQL("CREATE TABLE oldSites (uvIndex INTEGER, id INTEGER PRIMARY KEY AUTOINCREMENT, name VARCHAR, currentElevationAngle DOUBLE PRECISION, latitude DOUBLE PRECISION , longitude DOUBLE PRECISION , altitude INTEGER , currentOzone INTEGER)");
                sqLiteDatabase.execSQL("INSERT INTO oldSites (id, name, currentElevationAngle, latitude, longitude, altitude, currentOzone, uvIndex) SELECT id, name, currentElevationAngle, latitude, longitude, altitude, currentOzone, uvIndex FROM sites");
                // Dropping and recreating builds sites from the current Site class definition. Ids
                // are copied back unchanged, so rows that refer to a site id still match.
                TableUtils.dropTable(connectionSource, Site.class, true);
                TableUtils.createTable(connectionSource, Site.class);
                sqLiteDatabase.execSQL("INSERT INTO sites (id, name, currentElevationAngle, latitude, longitude, altitude, currentOzone) SELECT id, name, currentElevationAngle, latitude, longitude, altitude, currentOzone FROM oldSites;");

                // Only logs ORMLite's create statement for SolarSession; the schema does not
                // change.
                Log.i("db", TableUtils.getCreateTableStatements(connectionSource, SolarSession.class).toString());
                // Each joined pair becomes one row: id is the site id, value is the site's old
                // uvIndex, and computed is the session's start. A site with no session gets no
                // row, and a site with two sessions yields two rows with the same id.
                sqLiteDatabase.execSQL("INSERT INTO computedUVIndexes (id, value, computed) SELECT oldSites.id, oldSites.uvIndex, solarSessions.start from oldSites, solarSessions where oldSites.id = solarSessions.site_id; ");
                // oldSites is dropped only after both copies have read from it.
                sqLiteDatabase.execSQL("DROP TABLE oldSites;");
                // Reached only if every statement above succeeded, which marks the work for
                // commit.
                sqLiteDatabase.setTransactionSuccessful();
            }
            finally {
                // Runs on success and on exceptions, committing or rolling back depending on
                // whether the success flag was set.
                sqLiteDatabase.endTransaction();
            }


        }
    }

}
