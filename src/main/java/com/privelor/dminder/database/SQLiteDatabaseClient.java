/*
 * Opens the SQLite database through ORMLite and hands out one DAO per entity interface. Each DAO
 * is built on its first request, stored in a map keyed by the interface's simple name, and
 * returned from the map on later calls. When a DAO is built, it receives the Context if backups
 * are enabled at that moment, which makes its requestBackup calls work. Table creation, upgrades
 * and cleaning are delegated to DatabaseInitializer. Any SQLException here is logged and rethrown
 * as a RuntimeException.
 */
package com.privelor.dminder.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.field.DataPersisterManager;
import com.j256.ormlite.support.ConnectionSource;
import com.privelor.dminder.model.DailySupplementDose;
import com.privelor.dminder.model.DailyUVIndex;
import com.privelor.dminder.model.Forecast;
import com.privelor.dminder.model.SupplementDose;
import com.privelor.dminder.model.User;
import com.privelor.dminder.model.VitaminDSources;
import com.privelor.solar.Site;
import com.privelor.solar.SolarSession;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

public class SQLiteDatabaseClient extends OrmLiteSqliteOpenHelper implements DatabaseClient {

    private static final String Tag = "SQLiteDatabaseClient";
    /**
     * Raising this value makes the helper call onUpgrade with the old and new numbers on the next
     * open.
     */
    public static final int DATABASE_VERSION = 2;
    public static final String DATABASE_NAME = "d-minder.db";
    /**
     * Read only in didCreateDAO, so it must be set before the first DAO getter. DAOs built earlier
     * keep their Context.
     */
    private boolean enableBackup = true;
    /**
     * Values are typed as Object, so each getter casts the stored value back to its interface.
     */
    private final Map<String, Object> daos = new HashMap<>();

    private final Context context;


    public SQLiteDatabaseClient(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    /**
     * Registers a DAO in the cache. It also passes the Context that turns on its backup requests,
     * but only when enableBackup is set.
     */
    private void didCreateDAO(String name, SQLiteDAOImpl dao) {
        daos.put(name, dao);
        if (enableBackup) dao.setContext(context);
    }


    /**
     * Drops and then recreates every table, which deletes all stored rows. A failure partway
     * through can leave tables missing, and it is rethrown.
     */
    public void cleanDatabase() {
        try {
            DatabaseInitializer.dropAllTables(connectionSource);
            DatabaseInitializer.createTables(connectionSource);
        } catch (SQLException e) {
            Log.e(Tag, "Can't clean database", e);
            throw new RuntimeException(e);
        }
    }


    @Override
    public DailySupplementDoseDAO getDailySupplementDoseDAO() {
        // A cache hit skips getDao entirely. A miss builds the DAO, caches it, and only then
        // returns it, so a later call gets the same instance.
        DailySupplementDoseDAO result = (DailySupplementDoseDAO) daos.get(DailySupplementDoseDAO.class.getSimpleName());
        if (result == null) {
            try {
                result = new SQLiteDailySupplementDoseDAO(getDao(DailySupplementDose.class));
                didCreateDAO(DailySupplementDoseDAO.class.getSimpleName(), (SQLiteDailySupplementDoseDAO) result);
            } catch (SQLException e) {
                Log.e(Tag, "Cannot setup " + DailySupplementDoseDAO.class.getSimpleName(), e);
                throw new RuntimeException(e);
            }
        }
        return result;
    }

    @Override
    public DailyUVIndexDAO getDailyUVIndexDAO() {
        DailyUVIndexDAO result = (DailyUVIndexDAO) daos.get(DailyUVIndexDAO.class.getSimpleName());
        if (result == null) {
            try {
                // Same lazy pattern as the supplement dose getter, keyed by DailyUVIndexDAO's
                // simple name.
                result = new SQLiteDailyUVIndexDAO(getDao(DailyUVIndex.class));
                didCreateDAO(DailyUVIndexDAO.class.getSimpleName(), (SQLiteDailyUVIndexDAO) result);
            } catch (SQLException e) {
                Log.e(Tag, "Cannot setup " + DailyUVIndexDAO.class.getSimpleName(), e);
                throw new RuntimeException(e);
            }
        }
        return result;
    }

    @Override
    public ForecastDAO getForecastDAO() {
        ForecastDAO result = (ForecastDAO) daos.get(ForecastDAO.class.getSimpleName());
        if (result == null) {
            try {
                result = new SQLiteForecastDAO(getDao(Forecast.class));
                didCreateDAO(ForecastDAO.class.getSimpleName(), (SQLiteForecastDAO) result);
            } catch (SQLException e) {
                Log.e(Tag, "Cannot setup " + ForecastDAO.class.getSimpleName(), e);
                throw new RuntimeException(e);
            }

        }
        return result;
    }

    @Override
    public SolarSessionDAO getSolarSessionDAO() {
        SolarSessionDAO result = (SolarSessionDAO) daos.get(SolarSessionDAO.class.getSimpleName());
        if (result == null) {
            try {
                // The session DAO needs a site DAO for updating sites inside save. It is wired in
                // before the session DAO is cached, so callers never get a session DAO without
                // one.
                final SQLiteSolarSessionDAO solarSessionDAO = new SQLiteSolarSessionDAO(getDao(SolarSession.class));
                // This plain site DAO is not cached and never gets a Context, so site changes rely
                // on the session DAO's own backup request.
                solarSessionDAO.setSiteDAO(new SQLiteDAOImpl<Site,Integer>(getDao(Site.class)));
                result = solarSessionDAO;
                didCreateDAO(SolarSessionDAO.class.getSimpleName(), solarSessionDAO);
            } catch (SQLException e) {
                Log.e(Tag, "Cannot setup " + SolarSessionDAO.class.getSimpleName(), e);
                throw new RuntimeException(e);
            }
        }
        return result;
    }

    @Override
    public SupplementDoseDAO getSupplementDoseDAO() {
        SupplementDoseDAO result = (SupplementDoseDAO) daos.get(SupplementDoseDAO.class.getSimpleName());
        if (result == null) {
            try {
                result = new SQLiteSupplementDoseDAO(getDao(SupplementDose.class));
                didCreateDAO(SupplementDoseDAO.class.getSimpleName(), (SQLiteSupplementDoseDAO) result);
            } catch (SQLException e) {
                Log.e(Tag, "Cannot setup " + SupplementDoseDAO.class.getSimpleName(), e);
                throw new RuntimeException(e);
            }

        }
        return result;
    }

    @Override
    public UserDAO getUserDAO() {
        UserDAO result = (UserDAO) daos.get(UserDAO.class.getSimpleName());
        if (result == null) {
            try {
                result = new SQLiteUserDAO(getDao(User.class));
                didCreateDAO(UserDAO.class.getSimpleName(), (SQLiteUserDAO) result);
            } catch (SQLException e) {
                Log.e(Tag, "Cannot setup " + UserDAO.class.getSimpleName(), e);
                throw new RuntimeException(e);
            }

        }
        return result;
    }

    @Override
    public VitaminDSourcesDAO getVitaminDSourcesDAO() {
        VitaminDSourcesDAO result = (VitaminDSourcesDAO) daos.get(VitaminDSourcesDAO.class.getSimpleName());
        if (result == null) {
            try {
                // Failures here are logged as "VitaminDSources" rather than under the interface
                // name that the other getters use.
                result = new SQLiteVitaminDSourcesDAO(getDao(VitaminDSources.class));
                didCreateDAO(VitaminDSourcesDAO.class.getSimpleName(), (SQLiteVitaminDSourcesDAO) result);
            } catch (SQLException e) {
                Log.e(Tag, "Cannot setup VitaminDSources", e);
                throw new RuntimeException(e);
            }
        }
        return result;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) {
        try {
            Log.i(Tag, "onCreate");
            // The custom persisters are registered before createTables so that table setup can map
            // the field types they handle.
            DataPersisterManager.registerDataPersisters(OzonePersister.getSingleton());
            DataPersisterManager.registerDataPersisters(VitaminDAmountPersister.getSingleton());
            DatabaseInitializer.createTables(connectionSource);
        } catch (SQLException e) {
            Log.e(Tag, "Can't create database", e);
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            Log.i(Tag, "onUpgrade");
            // Every version step is delegated with both version numbers. The rethrown exception
            // stops the open.
            DatabaseInitializer.upgradeDatabase(sqLiteDatabase, connectionSource, oldVersion, newVersion);
        } catch (SQLException e) {
            Log.e(Tag, "Can't drop databases", e);
            throw new RuntimeException(e);
        }
    }


    /**
     * Affects only DAOs built after the call, since the flag is read in didCreateDAO.
     */
    public void setEnableBackup(boolean enableBackup) {
        this.enableBackup = enableBackup;
    }
}
