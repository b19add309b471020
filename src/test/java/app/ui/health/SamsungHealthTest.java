/*
 * Tests two HealthDataManager classes: the fully qualified one in com.privelor.dminder.healthdata
 * and the unqualified one in this package. With no package installed, both compatibility checks
 * fail and the connection listener reports failure. installStore() registers the
 * com.sec.android.app.shealth package in the shadow PackageManager and binds a StandInHealthStore
 * for the data store intent. Later tests restart the app to read the profile weight, and save a
 * finished session as a uv_exposure record.
 */
package app.ui.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.privelor.dminder.R;
import com.privelor.dminder.application.DMinderApplication;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.healthdata.HealthDataStoreConnectionListener;
import com.privelor.dminder.model.User;
import com.privelor.solar.Site;
import com.privelor.solar.SolarSession;
import com.sec.android.app.shealth.StandInHealthStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;
import java.util.List;

import app.solar.IntHolder;

/** Samsung Health: absent on this machine; with the stand-in store the profile's weight is read and sessions written. */
@RunWith(RobolectricTestRunner.class)
public class SamsungHealthTest {

    /**
     * The cast requires Robolectric's application object to be a DMinderApplication.
     */
    private final DMinderApplication app = (DMinderApplication) RuntimeEnvironment.getApplication();

    private static void idle() {
        // Runs everything queued on the main looper; the bind and callback work the managers start
        // is delivered there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Installs Samsung Health 6.x whose data store service is a stand-in holding a 70 kg profile. */
    private StandInHealthStore installStore() {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.sec.android.app.shealth";
        info.versionCode = 6010000;
        info.signatures = new Signature[] {new Signature("0102")};
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        info.applicationInfo.enabled = true;
        // Installed first, so the package checks find it before any binding is attempted.
        shadowOf(app.getPackageManager()).installPackage(info);
        Bundle profile = new Bundle();
        profile.putFloat("weight", 70f);
        profile.putFloat("height", 180f);
        profile.putString("birth_date", "19700101");
        StandInHealthStore store = new StandInHealthStore(profile);
        // The intent must carry the same action and package the manager binds with, so that
        // Robolectric hands back the store as the bound service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.samsung.android.sdk.healthdata.IHealthDataStore").setPackage(info.packageName),
                new ComponentName(info.packageName, StandInHealthStore.class.getName()), store);
        return store;
    }

    private User saveOwner() {
        User owner = new User.Builder().name("owner").owner(true).build();
        // The owner must be in the database before the application reads the profile into it.
        DatabaseManager.getInstance().getUserDAO().save(owner);
        return owner;
    }

    @Test
    public void notInstalledTheProfileScreensManagerReportsFailure() {
        assertFalse(com.privelor.dminder.healthdata.HealthDataManager.canIntegrateWithSHealth(app));
        // Without the package installed, both the dminder check and this package's check return
        // false.
        assertFalse(HealthDataManager.isSHealthCompatible(app));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.s_health_preference_key), true).commit();
        // A one-element array lets the anonymous listener record the callback, since a plain local
        // boolean could not be changed from inside it.
        final boolean[] failed = {false};
        com.privelor.dminder.healthdata.HealthDataManager manager = new com.privelor.dminder.healthdata.HealthDataManager(app);
        manager.setConnectionListener(new HealthDataStoreConnectionListener() {
            @Override
            public void onConnectionFailed() {
                failed[0] = true;
            }

            @Override
            public void onConnectionEstablished() {
            }
        });
        // Advances the main looper by 10 ms so the posted failure callback runs before the
        // assertion.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        assertTrue(failed[0]);
        assertEquals(null, manager.getUserProfile());
    }

    @Test
    public void startWithTheStoreConnectedReadsTheProfilesWeight() {
        installStore();
        saveOwner();
        // onCreate is called again by hand because the application was created before the store
        // and the owner existed.
        app.onCreate();
        idle();
        // 70 kg in pounds
        assertEquals(154.32, DatabaseManager.getInstance().getUserDAO().getOwner().getWeight(), 0.01);
    }

    @Test
    public void finishedSessionIsWrittenToTheStore() {
        StandInHealthStore store = installStore();
        HealthDataManager manager = new HealthDataManager(app, false);
        SolarSession session = session(saveOwner());
        // The first save only triggers the permission request and returns false; idle() then
        // delivers the grant.
        assertFalse("nothing is sent before the permission", manager.saveUvExposure(session));
        idle();
        assertEquals(Boolean.TRUE, manager.permissionGranted);

        assertTrue(manager.saveUvExposure(session));
        idle();
        List<ContentValues> written = store.valuesOf("com.samsung.health.uv_exposure");
        assertEquals(1, written.size());
        ContentValues record = written.get(0);
        // The record's start time is the session start in milliseconds.
        assertEquals(session.getStart().getTime(), (long) record.getAsLong("start_time"));
        // 1_800_000 ms is the 30-minute span session() builds.
        assertEquals(1_800_000L, (long) record.getAsLong("time_offset"));
        assertEquals(45.07, record.getAsDouble("latitude"), 1e-9);
        // The total of 1500 units appears with a grouping separator.
        assertEquals("Generated D: 1,500 IUs.", record.getAsString("comment"));

        manager.disconnect();
        // After disconnect the save is refused, and the store still holds the single earlier
        // record.
        assertFalse(manager.saveUvExposure(session));
        assertEquals(1, store.valuesOf("com.samsung.health.uv_exposure").size());
    }

    private static SolarSession session(User owner) {
        // Only latitude, longitude and elevation angle are set. The session ends now and starts 30
        // minutes earlier, with 1500 units.
        Site.SiteBuilder site = new Site.SiteBuilder();
        site.latitude = 45.07;
        site.longitude = 7.69;
        site.elevationAngle = 50;
        SolarSession.SolarSessionBuilder builder = new SolarSession.SolarSessionBuilder();
        builder.user = owner;
        builder.site = new Site(site);
        builder.end = new Date();
        builder.start = new Date(builder.end.getTime() - 1_800_000L);
        builder.totalUnits = new IntHolder(1500);
        return new SolarSession(builder);
    }
}
