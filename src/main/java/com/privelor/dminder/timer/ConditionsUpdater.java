/*
 * Applies one set of solar conditions to the timer screen. If no user is set yet it loads the
 * owning user. It then copies the conditions' time window onto the exposure timer and writes
 * location, elevation angle and, when present, UV index and ozone into the activity's timer
 * controller, raising the matching event after each value. Last, it notifies the fragment in the
 * container.
 */
package com.privelor.dminder.timer;

import androidx.fragment.app.Fragment;

import app.solar.SolarConditions;

import com.privelor.dminder.R;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.database.UserDAO;
import com.privelor.solar.timer.ExposureTimer;
import com.privelor.solar.timer.TimerEvent;

import app.melvato.TimerCallback;
import app.melvato.TimerListener;
import app.melvato.TimerController;

/**
 * Callers post it with runOnUiThread, and each run applies the one conditions object given to the
 * constructor.
 */
public class ConditionsUpdater implements Runnable{

    public final SolarConditions conditions;
    public final SolarSessionTimerActivity activity;

    public ConditionsUpdater(SolarSessionTimerActivity activity, SolarConditions sc){
        this.conditions=sc;
        this.activity=activity;
    }

    @Override
    public void run() {
        if(activity.getSolarState().user==null){
            UserDAO dao=DatabaseManager.getInstance().getUserDAO();
            activity.getSolarState().user = dao.getOwner();
        }
        TimerCallback timer=activity.timer;

        ((ExposureTimer)timer).earliestStart = conditions.getWindowStart();
        ((ExposureTimer)timer).lastTick = conditions.getWindowEnd();

        // Each value is written before its event is raised, so the controller already holds the
        // new value when it handles that event.
        TimerController timerCallback=activity.getSolarState();
        timerCallback.location = conditions.location;
        timerCallback.handleTimerEvent(TimerEvent.Location);
        timerCallback=activity.getSolarState();
        timerCallback.altitude = conditions.elevationAngle;
        timerCallback.handleTimerEvent(TimerEvent.ElevationAngle);
        // UV index and ozone are optional; when missing, earlier values stay in place.
        if(conditions.getUvIndex()!=null){
            timerCallback=activity.getSolarState();
            timerCallback.uvIndex = conditions.getUvIndex().uvIndex;
            timerCallback.handleTimerEvent(TimerEvent.UVIndex);
        }
        if(conditions.ozone!=null){
            timerCallback=activity.getSolarState();
            timerCallback.ozone = conditions.ozone.value;
            timerCallback.handleTimerEvent(TimerEvent.Ozone);
        }

        // The shown fragment gets a single Location event, even when several values changed.
        Fragment currentFragment = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        if(currentFragment instanceof TimerListener){
            ((TimerListener)currentFragment).onEvent(
                    TimerEvent.Location);
        }
    }
}
