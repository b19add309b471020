/*
 * Holds the user here until a solar location exists. On create it asks once for location
 * permission. Each checkConditions pass then does one of two things: it restarts the task into the
 * current-conditions screen, or it shows panels for failed detection, unresolved conditions,
 * disabled providers or progress. onResume runs that check, registers eventSubscriber with
 * SharedInstanceHolder.instance and, when permission is held, asks the broadcast service for a
 * forced location update; onPause unregisters. Status changes posted by LocationStatuses reach the
 * subscriber, which reruns checkConditions on the UI thread through ConditionsLookupRunnable.
 */
package com.privelor.dminder.status;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.Keep;

import com.privelor.dminder.R;
import com.privelor.dminder.events.SolarConditionResolutionStatusChangedEvent;
import com.privelor.dminder.events.SolarConditionsBroadcastService;
import com.privelor.dminder.home.CurrentConditionsActivity;
import com.privelor.dminder.home.LocationSelectionActivity;

import geo.util.SharedInstanceHolder;

import java.util.List;

import solar.location.LocationConstants;

import pub.devrel.easypermissions.EasyPermissions;

import com.privelor.util.ViewUtils;

import storage.LocationStorage;

public class InitializationStatusActivity extends Activity {
    public static final String[] LOCATION_PERMISSIONS =
            {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};
    public View locationFailedPanel;
    public View solarNotResolvedPanel;
    public View progressPanel;
    public final EventSubscriber eventSubscriber = new EventSubscriber();
    /**
     * True once the permission request has been made in this instance or in a saved one; it is
     * saved under "lppd" so a rotation doesn't ask again.
     */
    public boolean rationaleShown = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.initialization_status_activity);
        locationFailedPanel = findViewById(R.id.location_detection_failed_panel);
        solarNotResolvedPanel = findViewById(R.id.solar_conditions_not_resolved_panel);
        progressPanel = findViewById(R.id.progress_panel);
        rationaleShown = savedInstanceState != null && savedInstanceState.getBoolean("lppd", false);
        // The request is made only when a permission is missing and none has been made yet; 10 is
        // the request code.
        if (!EasyPermissions.hasPermissions(this, LOCATION_PERMISSIONS) && !rationaleShown) {
            rationaleShown = true;
            EasyPermissions.requestPermissions(this, getString(R.string.location_rationale),
                    10, LOCATION_PERMISSIONS);
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("lppd", rationaleShown);
    }

    public final void checkConditions() {
        Log.d("InitializationStatusActivity", "Going to look for conditions in InitializationStatusActivity...");
        // With no solar location, the user stays on this screen and one branch below picks the
        // panel that explains why; with one, the user leaves at once.
        if (LocationStorage.getSolarLocation(this) == null) {
            final LocationStatuses locationStatuses = LocationStatuses.INSTANCE;

            // Both failure panels are reset first, so only the branch that applies can reveal one.
            locationFailedPanel.setVisibility(View.GONE);
            solarNotResolvedPanel.setVisibility(View.GONE);
            // Coarse permission alone counts as allowed here, while onCreate and onResume check
            // both permissions.
            final boolean permissionAllowed = EasyPermissions.hasPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION);
            if (LocationStorage.getLocation(this) == null) {
                LocationStatuses.StatusValue permissionStatus = locationStatuses.permissionStatus;
                // Denied permission before a location is saved counts as failed (STATE_FAILED). The
                // override is local, so no event is posted.
                if (!permissionStatus.isDone() && !permissionAllowed) {
                    permissionStatus = new LocationStatuses.StatusValue(LocationStatuses.StatusValue.STATE_FAILED);
                }
                if (permissionStatus.isFailed())
                    locationFailedPanel.setVisibility(View.VISIBLE);
                updateProgressPanel(permissionStatus);

                // Without permission the provider check is skipped. With it, fail stays true
                // unless an enabled provider appears in LocationConstants.providers. For example,
                // when only an unlisted provider is enabled, the enable-services panel is shown
                // and the method returns before the hide call below.
                if (permissionAllowed) {
                    boolean fail = true;
                    final List<String> providers =
                            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).getProviders(true);
                    for (String s : providers) {
                        if (LocationConstants.providers.contains(s)) {
                            fail = false;
                            break;
                        }
                    }
                    if (fail) {
                        ViewUtils.setVisibility(true, findViewById(R.id.enable_location_services_panel));
                        return;
                    }
                }
                ViewUtils.hide(this, R.id.enable_location_services_panel);
            } else {
                LocationStatuses.StatusValue conditionsStatus = locationStatuses.conditionsStatus;
                // A finished conditions lookup with no solar location is shown as failed, so the
                // retry panel appears.
                if (LocationStorage.getSolarLocation(this) == null && conditionsStatus.isDone())
                    conditionsStatus = new LocationStatuses.StatusValue(LocationStatuses.StatusValue.STATE_FAILED);
                if (conditionsStatus.isFailed())
                    solarNotResolvedPanel.setVisibility(View.VISIBLE);
                updateProgressPanel(conditionsStatus);
                ViewUtils.hide(this, R.id.enable_location_services_panel);
            }
        } else {
            final Intent currentConditionsActivityIntent =
                    new Intent(this, CurrentConditionsActivity.class);
            // makeRestartActivityTask clears the current task, so this activity isn't left in the
            // back stack behind the conditions screen.
            startActivity(Intent.makeRestartActivityTask(currentConditionsActivityIntent.getComponent()));
        }
    }

    /**
     * Receives the status as checkConditions may have overridden it, not the shared one, so a
     * local failure override also hides the progress panel.
     */
    public final void updateProgressPanel(final LocationStatuses.StatusValue stateValue) {
        // Hidden once done or failed. Otherwise the choose-location panel is shown only when no
        // location has been saved.
        if (stateValue.isDone() || stateValue.isFailed()) {
            progressPanel.setVisibility(View.GONE);
        } else {
            progressPanel.setVisibility(View.VISIBLE);
            if (LocationStorage.getLocation(this) != null)
                ViewUtils.setVisibility(false, progressPanel.findViewById(R.id.choose_location_panel));
            else
                ViewUtils.setVisibility(true, progressPanel.findViewById(R.id.choose_location_panel));
        }
    }

    /**
     * Click handler that only starts the service with the recalculate action; no lookup is done
     * here.
     */
    public void retryResolveConditions(@SuppressWarnings("UnusedParameters") final View view) {
        SolarConditionsBroadcastService.startForegroundCompat(new Intent(this, SolarConditionsBroadcastService.class)
                .setAction("ACTION_RECALCULATE_CONDITIONS"), getApplicationContext());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The check runs before registering, so the panels are current at once and later status
        // changes arrive through eventSubscriber.
        checkConditions();
        SharedInstanceHolder.instance.register(eventSubscriber);
        if (EasyPermissions.hasPermissions(this, LOCATION_PERMISSIONS)) {
            Intent intent = new Intent(getApplicationContext(), SolarConditionsBroadcastService.class);
            // The "force" extra goes with every resume while both permissions are held.
            intent.setAction("ACTION_UPDATE_LOCATION").putExtra("force", true);
            SolarConditionsBroadcastService.startForegroundCompat(intent, getApplicationContext());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This pairs with the register in onResume, so no status event reruns checkConditions
        // while the activity is paused.
        SharedInstanceHolder.instance.unregister(eventSubscriber);
    }

    public void chooseLocation(@SuppressWarnings("UnusedParameters") final View view) {
        // When the user comes back, onResume reruns checkConditions, which then sees any location
        // that was saved.
        startActivityForResult(new Intent(this, LocationSelectionActivity.class)
                .putExtra("REQUIRE_GEO_CODING", false), 234);
    }

    public void configureLocationServices(@SuppressWarnings("UnusedParameters") final View view) {
        // Coming back from system location settings triggers onResume, and with it a fresh
        // provider check.
        startActivityForResult(new Intent("android.settings.LOCATION_SOURCE_SETTINGS"), 5001);
    }

    public class EventSubscriber {
        @Keep
        public void onEvent(final SolarConditionResolutionStatusChangedEvent event) {
            runOnUiThread(new ConditionsLookupRunnable(InitializationStatusActivity.this));
        }
    }
}
