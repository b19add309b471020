/*
 * Checks that InitializationStatusActivity, once set up under Robolectric, asks only for the
 * location permission, and that it leaves for the dashboard once conditions are stored and the
 * shared LocationStatuses singleton reports a change of the conditions' status. The order matters:
 * the conditions are saved first, then the status is changed, and then the main looper is run so
 * the activity's posted reaction happens before the started intent is read.
 */
package com.privelor.dminder.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.privelor.dminder.home.CurrentConditionsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.solar.GeneralGeoLocation;
import app.solar.SolarConditions;
import storage.LocationStorage;

/** The set-up screen stays until conditions for a location are stored, then restarts into the dashboard. */
@RunWith(RobolectricTestRunner.class)
public class InitializationStatusActivityTest {

    @Test
    public void storedConditionsRestartTheTaskIntoTheDashboard() {
        InitializationStatusActivity setUp = Robolectric.buildActivity(InitializationStatusActivity.class).setup().get();
        // it asks for the location permission and stays
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(setUp).getNextStartedActivity().getAction());
        // Each call takes the next intent off the shadow's queue, so null here shows that nothing
        // but the permission request was started.
        assertNull(shadowOf(setUp).getNextStartedActivity());

        GeneralGeoLocation.GeneralGeoLocationBuilder place = new GeneralGeoLocation.GeneralGeoLocationBuilder();
        place.latitude = 48.5;
        place.longitude = 31.5;
        SolarConditions.SolarConditionsBuilder conditions = new SolarConditions.SolarConditionsBuilder();
        conditions.location = new GeneralGeoLocation(place);
        LocationStorage.saveConditions(new SolarConditions(conditions), setUp);
        // the service reports a change of the conditions' status
        LocationStatuses.INSTANCE.conditionsStatus.state = LocationStatuses.StatusValue.STATE_IDLE;
        LocationStatuses.INSTANCE.conditionsStatus.setState(2);
        ShadowLooper.idleMainLooper();

        Intent next = shadowOf(setUp).getNextStartedActivity();
        assertEquals(CurrentConditionsActivity.class.getName(), next.getComponent().getClassName());
        // Masking keeps only the clear-task bit, so other flags on the intent, such as a new-task
        // flag, do not change the check.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK);
    }
}
