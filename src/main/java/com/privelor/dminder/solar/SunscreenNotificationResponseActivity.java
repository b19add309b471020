/*
 * Handles a tap on the sunscreen reminder notification. On each resume it clears the stored
 * reminder start and duration, then loads the current solar conditions. If the sun window is open,
 * the UV index is nonzero and the owner's skin type gives a burn time, it asks whether to restart
 * the reminder; the yes listener receives the computed interval. Whenever no dialog is shown, the
 * activity finishes at once.
 */
package com.privelor.dminder.solar;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;


import app.solar.SolarConditions;
import app.solar2.CreateReminderClickListener;
import app.solar2.FinishClickListener;
import storage.LocationStorage;
import app.melvato.SkinBurnTimes;
import geo.util.ClockKt;

import com.privelor.dminder.R;
import com.privelor.dminder.database.DatabaseManager;
import com.privelor.dminder.model.User;

import java.util.Date;

public class SunscreenNotificationResponseActivity extends Activity {

    public SolarConditions session;
    public static final int DEFAULT_CODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sunscreen_notification_response);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // commit() writes synchronously, so the reset (start -1, duration 0) is stored before
        // conditions are read.
        PreferenceManager.getDefaultSharedPreferences(this).edit().putLong("SunscreenReminderStarted", -1).commit();
        PreferenceManager.getDefaultSharedPreferences(this).edit().putInt("SunscreenReminderDuration", 0).commit();
        session = LocationStorage.getConditions(this);
        boolean promptReminderNeeded = false;
        if (session != null && session.isInWindow() && session.getUvIndex().uvIndex != 0) {
            User user = DatabaseManager.getInstance().getUserDAO().getOwner();
            // Null when there is no owner or no burn-time range for that skin type and UV index;
            // otherwise the range's minimum in minutes.
            Integer burnTimeMinutes = user == null ? null :
                    SkinBurnTimes.getBurnTimeRange(user.getSkinType(),
                            session.getUvIndex().uvIndex) == null ? null :
                    SkinBurnTimes.getBurnTimeRange(user.getSkinType(),
                            session.getUvIndex().uvIndex).getMinimum();
            if (burnTimeMinutes != null) {

                Date endTime = session.getWindowEnd();
                Date now = ClockKt.currentDate();

                long timeRemainingWithoutSunscreen = endTime.getTime() - now.getTime();

                // Burn time scaled by the stored SPF, 15 when unset. Example: 20 minutes times SPF
                // 15 gives 300 minutes, 18,000,000 ms.
                long notifyWithin = (burnTimeMinutes * PreferenceManager.
                        getDefaultSharedPreferences(this).getInt("SPF", 15)) * 60 * 1000;
                // A prompt appears only if at least that much time remains until the window ends.
                if (timeRemainingWithoutSunscreen >= notifyWithin) {
                    promptReminderNeeded = true;

                    new AlertDialog.Builder(this)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setTitle(getString(R.string.confirmation_title))
                            .setMessage(getString(R.string.sunscreen_reminder_reset_text))
                            .setPositiveButton(getString(R.string.dialog_yes),
                                    new CreateReminderClickListener(this, notifyWithin))
                            .setNegativeButton(getString(R.string.dialog_no),
                                    new FinishClickListener(this))
                            .show();
                }
            }

        }
        // Covers every path without a dialog: no conditions, outside the window, zero UV, no burn
        // time or too little time left.
        if (!promptReminderNeeded) {
            finish();
        }
    }
}
