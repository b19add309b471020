/*
 * Saves VitaminDSources rows with ORMLite's createOrUpdate and calls requestBackup after each
 * save; no queries are defined here.
 */
package com.privelor.dminder.database;

import com.j256.ormlite.dao.Dao;
import com.privelor.dminder.model.VitaminDSources;

public final class SQLiteVitaminDSourcesDAO extends SQLiteDAOImpl<VitaminDSources, Integer> implements VitaminDSourcesDAO {

    public SQLiteVitaminDSourcesDAO(final Dao<VitaminDSources, Integer> vitaminDSourcesDao) {
        super(vitaminDSourcesDao);
    }

    @Override
    public void save(final VitaminDSources dSources) {
        super.createOrUpdate(dSources);
        requestBackup();
    }
}
