/*
 * Handles a click by sending ACTION_FORCE_DISMISS_SELECTED_LOCATION to
 * SolarConditionsBroadcastService through its foreground-start helper, then finishing the
 * LocationSelectionActivity that owns the listener.
 */
package app.conditions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.privelor.dminder.events.SolarConditionsBroadcastService;
import com.privelor.dminder.home.LocationSelectionActivity;

/**
 * Asks the broadcast service to dismiss the selected location and closes the activity.
 */
public class DismissLocationClickListener implements View.OnClickListener {

    public final LocationSelectionActivity activity;

    public DismissLocationClickListener(LocationSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Activity activity = this.activity;
        Intent intent = new Intent(activity, SolarConditionsBroadcastService.class);
        intent.setAction("ACTION_FORCE_DISMISS_SELECTED_LOCATION");
        // The intent is built while the activity is still alive, and the start itself is handed
        // the application context, so finish() on the next line comes after the request is sent.
        SolarConditionsBroadcastService.startForegroundCompat(intent, activity.getApplicationContext());
        this.activity.finish();
    }
}
