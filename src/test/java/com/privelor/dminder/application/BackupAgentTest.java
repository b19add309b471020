/*
 * Runs the app's BackupAgent through a backup and then a restore, and checks that a stored
 * preference and a saved owner user come back after both have been wiped. A Robolectric shadow
 * stands in for the file copying of the framework's FileBackupHelperBase: on backup it writes each
 * file as one entity, and on restore it rewrites each file whole. The test saves data and backs up
 * into a Robolectric BackupDataOutput. It then clears the preferences, deletes the database, and
 * feeds the recorded entities back into onRestore through BackupDataInputBuilder. The restored
 * data is read through freshly opened objects.
 */
package com.privelor.dminder.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.backup.BackupDataInputStream;
import android.app.backup.BackupDataOutput;
import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;

import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.database.SQLiteDatabaseClient;
import com.privelor.dminder.model.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.BackupAgentController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.BackupDataEntity;
import org.robolectric.shadows.BackupDataInputBuilder;
import org.robolectric.shadows.BackupDataOutputFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

/**
 * The backup agent as the backup service runs it: onCreate, then a first backup (no old state),
 * then a restore of what that backup wrote, on a device whose preferences and database are gone.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BackupAgentTest.ShadowFileBackupHelperBase.class)
public class BackupAgentTest {

    /**
     * Robolectric has no native half of the framework's file helpers: this copies each file whole
     * into the backup and back, as the native code does for a first backup.
     */
    @Implements(className = "android.app.backup.FileBackupHelperBase")
    public static class ShadowFileBackupHelperBase {
        /**
         * oldState and newState are ignored, so every call copies every file in full. keys[i]
         * names files[i], and a missing file makes readAllBytes throw NoSuchFileException out of
         * onBackup.
         */
        @Implementation
        protected static void performBackup_checked(ParcelFileDescriptor oldState, BackupDataOutput data,
                ParcelFileDescriptor newState, String[] files, String[] keys) throws IOException {
            for (int i = 0; i < files.length; i++) {
                byte[] bytes = Files.readAllBytes(new File(files[i]).toPath());
                // The header carries the byte count, which the restore side reads back through
                // in.size() to size its buffer.
                data.writeEntityHeader(keys[i], bytes.length);
                data.writeEntityData(bytes, bytes.length);
            }
        }

        @Implementation
        protected boolean writeFile(File f, BackupDataInputStream in) throws IOException {
            // Creates parent directories first, so a file whose directory is gone can still be
            // written.
            f.getParentFile().mkdirs();
            // Reads the entity into a buffer of its declared size, then replaces the file's
            // content with it.
            byte[] bytes = new byte[in.size()];
            in.read(bytes);
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(bytes);
            }
            return true;
        }
    }

    /**
     * Opens the named file in the cache dir, creating it if needed, read-write. Backup and restore
     * use different names, so their state files stay apart.
     */
    private static ParcelFileDescriptor newState(Context context, String name) throws IOException {
        return ParcelFileDescriptor.open(new File(context.getCacheDir(), name),
                ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE);
    }

    @Test
    public void restoreBringsBackTheStoredPreferenceAndTheDatabase() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the preference file is on disk before the agent copies
        // it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("weight_pref", "72").commit();
        SQLiteDatabaseClient client = (SQLiteDatabaseClient) DatabaseManager.getInstance().getDatabase();
        client.getUserDAO().save(new User.Builder().name("backed up").owner(true).build());
        // Closes the client, so the backup copies the database file after this connection is
        // released.
        client.close();

        // create() runs the agent's onCreate before any backup, as the backup service does.
        BackupAgent agent = BackupAgentController.of(new BackupAgent()).create().get();
        BackupDataOutput data = BackupDataOutputFactory.newInstance();
        try (ParcelFileDescriptor state = newState(app, "backup.state")) {
            // A null oldState is the first-backup case; the shadow ignores the state in any case.
            agent.onBackup(null, data, state);
        }

        // Wipes both stores, so the later assertions can pass only if the restore rewrote them.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        app.deleteDatabase(SQLiteDatabaseClient.DATABASE_NAME);
        // Reads the default preferences by their file name, the package name plus _preferences,
        // which the restore rewrites.
        assertNull(app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE).getString("weight_pref", null));

        BackupDataInputBuilder input = BackupDataInputBuilder.newBuilder();
        // Replays every entity the backup wrote, in the same order and under the same keys.
        for (BackupDataEntity entity : shadowOf(data).getEntities()) input.addEntity(entity);
        try (ParcelFileDescriptor state = newState(app, "restore.state")) {
            // 1 is the app version code passed to onRestore for the restored data.
            agent.onRestore(input.build(), 1, state);
        }

        // MODE_MULTI_PROCESS reloads the file that the restore wrote
        assertEquals("72", app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_MULTI_PROCESS).getString("weight_pref", null));
        // A new client rather than DatabaseManager's, so the owner is read from the restored file.
        SQLiteDatabaseClient restored = new SQLiteDatabaseClient(app);
        assertEquals("backed up", restored.getUserDAO().getOwner().getName());
        restored.close();
    }
}
