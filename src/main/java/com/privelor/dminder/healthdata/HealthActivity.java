/*
 * Creates a HealthDataManager with a false flag in onCreate and disconnects it in onDestroy. This
 * ties the manager's lifetime to the activity.
 */
package com.privelor.dminder.healthdata;

import android.app.Activity;
import android.os.Bundle;

import app.ui.health.HealthDataManager;

public class HealthActivity extends Activity
{
    public HealthDataManager dataClient;
    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate(savedInstanceState);

        dataClient = new HealthDataManager(this, false);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        dataClient.disconnect();
    }
}
