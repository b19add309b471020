/*
 * Persists users through an ORMLite Dao and calls requestBackup after each save or remove. save
 * allows at most one owner: before writing a user flagged as owner, it looks up the owner already
 * stored.
 */
package com.privelor.dminder.database;

import android.util.Log;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.PreparedQuery;
import com.privelor.dminder.model.User;

import java.sql.SQLException;
import java.util.Objects;

public final class SQLiteUserDAO extends SQLiteDAOImpl<User,Integer> implements UserDAO {

    private static final String OwnerField = "owner";

    public SQLiteUserDAO(final Dao<User, Integer> userDao) {
        super(userDao);
    }

    @Override
    public void save(final User user) {
        if (user.isOwner()) {
            final User owner = getOwner();
            // The save goes ahead when no owner is stored or the stored owner has the same id, as
            // in an update. A second owner throws before anything is written.
            if(!(owner == null || Objects.equals(owner.getId(), user.getId())))
                throw new IllegalArgumentException("System already has an owner...");
        }
        super.createOrUpdate(user);
        requestBackup();
    }

    @Override
    public User getOwner() {
        try {
            PreparedQuery<User> owner = queryBuilder().where().eq(OwnerField, true).prepare();
            return super.queryForFirst(owner);
        } catch (SQLException e) {
            Log.e(Tag, "Error on getOwner", e);
            return null;
        }
    }

    @Override
    public void remove(final User user) {
        super.delete(user);
        requestBackup();
    }

    @Override
    public void refreshUser(final User user) {
        if(user == null) {
            return;
        }
        // Reloads the user's fields from its row; a null user is ignored.
        super.refresh(user);
    }
}
