/*
 * Backs up and restores the default shared preferences and the app's SQLite database file through
 * two helpers registered in onCreate, each under its own key. onBackup and onRestore hold the lock
 * field while the helpers copy data, so within this agent the two never run at the same time. The
 * keys name each helper's data set, so a restore matches only data that was backed up under the
 * same key.
 */
package com.privelor.dminder.application;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import java.io.IOException;

public class BackupAgent extends BackupAgentHelper {

    // A key to uniquely identify the set of backup data
    static final String PREFS_BACKUP_KEY = "DMinderPreferences";
    static final String DATABASE_BACKUP_KEY = "DMinderDatabase";

    // Create an object for synchronizing access to the database file.
    public final Object lock = new Object();


    @Override
    public void onCreate() {
        // The package name plus _preferences is the name of the default shared preferences file
        // that PreferenceManager.getDefaultSharedPreferences uses.
        SharedPreferencesBackupHelper prefs = new SharedPreferencesBackupHelper(this, getPackageName() + "_preferences");
        addHelper(PREFS_BACKUP_KEY, prefs);

        // FileBackupHelper resolves names against the files directory, so the leading ../ reaches
        // the databases directory beside it.
        FileBackupHelper dbs = new FileBackupHelper(this, "../databases/d-minder.db");
        addHelper(DATABASE_BACKUP_KEY, dbs);
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
                         ParcelFileDescriptor newState) throws IOException {
        Log.i("BackupAgent", "onBackup");
        synchronized (lock) {
            super.onBackup(oldState, data, newState);
        }
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode,
                          ParcelFileDescriptor newState) throws IOException {
        Log.i("BackupAgent", "onRestore appVersionCode = " + appVersionCode);
        synchronized (lock) {
            super.onRestore(data, appVersionCode, newState);
        }
    }
}
