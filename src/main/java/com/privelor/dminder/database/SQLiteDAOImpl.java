/*
 * Wraps an ORMLite Dao so that every checked SQLException is caught and logged instead of thrown.
 * Each method turns a failure into a fallback: 0 for counts, an empty list for queries, null for
 * single results and statuses, and nothing for void writes. Subclasses build queries with
 * queryBuilder() or deleteBuilder() and run them through these wrappers. A Context supplied
 * through setContext lets requestBackup notify Android's BackupManager after data changes.
 */
package com.privelor.dminder.database;

import android.app.backup.BackupManager;
import android.content.Context;
import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.Collections;
import java.util.List;

/**
 * Generic over the entity type T and its id type ID, matching the wrapped Dao<T, ID>.
 */
public class SQLiteDAOImpl<T, ID> {

    public static final String Tag = "DAOImpl";
    private final Dao<T, ID> dao;
    /**
     * Stays null until setContext is called, and requestBackup does nothing while it is null.
     */
    private Context context;

    public SQLiteDAOImpl(Dao<T, ID> dao) {
        this.dao = dao;
    }

    public final Context getContext(){
        return context;
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    /**
     * A failed count returns 0, so callers cannot tell a failure from an empty match.
     */
    public final long countOf(PreparedQuery<T> preparedQuery) {
        try {
            return dao.countOf(preparedQuery);
        } catch (SQLException e) {
            Log.e(Tag, "Error on countOf", e);
            return 0;
        }
    }

    public final void create(T data) {
        try {
            dao.create(data);
        } catch (SQLException e) {
            Log.e(Tag, "Error on create", e);
        }
    }

    /**
     * Returns null when the write fails; otherwise the status tells whether a row was created or
     * updated.
     */
    public final Dao.CreateOrUpdateStatus createOrUpdate(T data) {

        Dao.CreateOrUpdateStatus status = null;
        try {
            status = dao.createOrUpdate(data);
            Log.d(Tag, "save status: " + status);
        } catch (SQLException e) {
            Log.e(Tag, "Error on createOrUpdate", e);
        }
        return status;

    }

    public final void delete(T data) {
        try {
            dao.delete(data);
        } catch (SQLException e) {
            Log.e(Tag, "Error on delete", e);
        }
    }

    /**
     * The builder is tied to the wrapped dao and is not guarded here, so its where() and delete()
     * calls can throw SQLException to the caller.
     */
    public final DeleteBuilder<T, ID> deleteBuilder() {
        return dao.deleteBuilder();
    }

    public final List<T> query(PreparedQuery<T> preparedQuery) {
        try {
            return dao.query(preparedQuery);
        } catch (SQLException e) {
            Log.e(Tag, "Error on query", e);
            // The fallback list is immutable, so callers must not add to the result.
            return Collections.emptyList();
        }
    }

    public final QueryBuilder<T, ID> queryBuilder() {
        return dao.queryBuilder();
    }

    public final T queryForFirst(PreparedQuery<T> preparedQuery) {
        try {
            return dao.queryForFirst(preparedQuery);
        } catch (SQLException e) {
            Log.e(Tag, "Error on queryForFirst", e);
            return null;
        }
    }

    /**
     * Returns null on failure, so callers must null-check before reading rows.
     */
    public final GenericRawResults<String[]> queryRaw(String query,String... arguments) {
        try {
            return dao.queryRaw(query,arguments);
        } catch (SQLException e) {
            Log.e(Tag, "Error on queryRaw", e);
            return null;
        }
    }

    public final void refresh(T data) {
        try {
            dao.refresh(data);
        } catch (SQLException e) {
            Log.e(Tag, "Error on refresh", e);
        }
    }

    /**
     * dataChanged only flags the app's data for the next backup pass and runs no backup itself.
     */
    public final void requestBackup() {
        if (this.context != null){
            new BackupManager(getContext()).dataChanged();
        }

    }

    public final void update(T data) {
        try {
            dao.update(data);
        } catch (SQLException e) {
            Log.e(Tag, "Error on update", e);
        }
    }



}
