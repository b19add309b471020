/*
 * Shows the annual events screen and passes the current location to its AnnualEventsSummary
 * fragment. On resume it registers a CurrentConditionsReceiver for the CurrentSolarConditions
 * broadcast, with this activity as its ConditionsListener. It also applies any conditions already
 * kept in LocationStorage. On pause it unregisters that receiver, so broadcasts are only handled
 * while the screen is in the foreground.
 */
package com.privelor.dminder.events;

import android.content.IntentFilter;
import android.os.Bundle;

import app.gesture.CurrentConditionsReceiver;
import app.solar.SolarConditions;
import app.solar2.ConditionsListener;

import com.privelor.dminder.DMinderBaseActivity;
import com.privelor.dminder.R;
import com.privelor.dminder.solar.AnnualEventsSummary;

import storage.LocationStorage;

public class AnnualEventsViewerActivity extends DMinderBaseActivity implements ConditionsListener {
    
	public CurrentConditionsReceiver solarConditionsReceiver;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_annual_events);
        selectNavigationItem(4);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the register call in onResume, which creates a new receiver each time.
        unregisterReceiver(solarConditionsReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        final IntentFilter filter = new IntentFilter("com.privelor.dminder.CurrentSolarConditions");
        solarConditionsReceiver = new CurrentConditionsReceiver(this);
        registerReceiver(solarConditionsReceiver, filter);
        SolarConditions conditions = LocationStorage.getConditions(this);
        if(conditions != null) {
            setConditions(conditions);
        }
    }

    @Override
    public void setConditions(final SolarConditions conditions) {
        final AnnualEventsSummary summary = (AnnualEventsSummary) getSupportFragmentManager().findFragmentById(R.id.event_summary_view);
        if(summary != null) {
            summary.location = conditions.location;
            // Clearing annualEvents keeps the fragment from showing events computed for a previous
            // location.
            summary.annualEvents = null;
            // only refresh once the fragment has been resumed
            if (summary.isResumed()) summary.updateViews();
        }
    }
}
