/*
 * Feeds the current UV index into a Samsung Health tracker tile. The tracker callbacks create the
 * TrackerTileManager once. On create or subscribe they also load the stored SolarConditions and
 * register a single non-exported receiver, which replaces currentConditions whenever a
 * CurrentSolarConditions broadcast arrives; unsubscribing unregisters it. updateTile builds a tile
 * from whatever currentConditions holds at that moment, showing its UV index and refresh date. It
 * also picks the button's target: the session timer inside the window, and the current-conditions
 * screen otherwise.
 */
package com.privelor.dminder.samsung.tracker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.privelor.dminder.R;
import com.privelor.dminder.home.CurrentConditionsActivity;
import com.privelor.dminder.store.DminderDataStore;
import com.privelor.dminder.timer.SolarSessionTimerActivity;
import com.privelor.solar.SolarConditions;
import com.samsung.android.sdk.shealth.tracker.TrackerEventListener;
import com.samsung.android.sdk.shealth.tracker.TrackerTile;
import com.samsung.android.sdk.shealth.tracker.TrackerTileManager;

import java.util.Date;

public class UVITracker implements TrackerEventListener {

    private static final String MY_TILE_ID = "uvi_tile";

    private final String LogTag = UVITracker.class.getSimpleName();

    /**
     * Latest conditions, written from the data store during setup and by the receiver on each
     * broadcast; while null, tiles show index 0 and the current time.
     */
    private SolarConditions currentConditions;
    private TrackerTileManager mTrackerTileManager;
    private SolarConditionsBroadcastReceiver solarConditionsBroadcastReceiver;
    /**
     * The context the receiver was registered with, kept so that release unregisters from that
     * same context.
     */
    private Context receiverContext;

    public UVITracker() {}

    public UVITracker(Context context){
        setupTrackerManager(context);
    }

    public void onCreate(Context context, String accountName) {
        Log.d(LogTag, "Create called on UVITracker...");
        setupTrackerManager(context);
        setupSolarConditionsBroadcastReceiver(context);
    }

    private void setupSolarConditionsBroadcastReceiver(Context context) {
        currentConditions = DminderDataStore.getSolarConditions(context);
        // Conditions are reloaded on every call, but the receiver is registered only once, so
        // repeated onCreate or onSubscribed calls add no duplicates.
        if (solarConditionsBroadcastReceiver != null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter("com.privelor.dminder.CurrentSolarConditions");
        solarConditionsBroadcastReceiver = new SolarConditionsBroadcastReceiver();
        receiverContext = context;
        ContextCompat.registerReceiver(context, solarConditionsBroadcastReceiver,
                intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    private void releaseSolarConditionsBroadcastReceiver() {
        if (solarConditionsBroadcastReceiver != null) {
            receiverContext.unregisterReceiver(solarConditionsBroadcastReceiver);
            solarConditionsBroadcastReceiver = null;
            receiverContext = null;
        }
    }

    public void onSubscribed(Context context, String accountName) {
        Log.d(LogTag, "onSubscribed() called on UVITracker...");
        setupSolarConditionsBroadcastReceiver(context);
    }

    public void onUnsubscribed(Context context, String accountName) {
        Log.d(LogTag, "onUnsubscribed() called on UVITracker...");
        releaseSolarConditionsBroadcastReceiver();
    }

    public void onTileRequested(Context context, String accountName, String tileId) {
        Log.d(LogTag, "onTileRequested() called on UVITracker...");
        updateTile(context, accountName, tileId);
    }

    public void onTileRemoved(Context context, String accountName, String tileId) {
        Log.d(LogTag, "onTileRemoved() called on UVITracker...");
    }

    public void onPaused(Context context, String accountName) {
        Log.d(LogTag, "onPaused() called on UVITracker...");
    }

    private void setupTrackerManager(Context context){
        if (mTrackerTileManager == null) {
            try {
                // If construction throws IllegalArgumentException, the error is logged and the
                // manager stays null; updateTile then builds tiles without posting them, and the
                // next setup call tries again.
                mTrackerTileManager = new TrackerTileManager(context);
            } catch (IllegalArgumentException e) {
                Log.d(LogTag, "UVITracker Constructor - IllegalArgumentException", e);
            }
        }
    }

    public void updateTile(Context context, String accountName, String tileId) {
        Log.d(LogTag, "updateTile(" + accountName + ", " + tileId + ")");


        int currentValue = getCurrentUVIndex();

        // A null id falls back to the fixed uvi_tile id.
        if (null == tileId) {
            tileId = MY_TILE_ID;
        }

        try {
            Intent intent = new Intent(context, CurrentConditionsActivity.class);

            Intent sessionStartIntent = new Intent(context, SolarSessionTimerActivity.class);
            sessionStartIntent.setAction("com.privelor.dminder.timer");
            // CLEAR_TOP with SINGLE_TOP brings back a timer activity already on the back stack
            // instead of stacking a new one.
            sessionStartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

            // Without conditions, the tile shows the current time as its refresh date.
            Date refreshedDate = currentConditions == null ? new Date() : currentConditions.getUVILastObtained();

            boolean insideWindow = currentConditions != null && currentConditions.isInsideWindow();

            // Type 2 inside the window and type 0 otherwise; the button label and target below
            // follow the same choice.
            int tileType = insideWindow ? 2 : 0;
            TrackerTile tile = new TrackerTile(context, accountName, tileId, tileType);

            int iconId = tileType == 1 ? R.drawable.dminder_tile_icon :
                    R.drawable.dminder_tile_icon_small;
            tile.setTitle(R.string.uvitracker_tile_displayname)
                    .setIcon(iconId)
                    .setContentValue(String.valueOf(currentValue))
                    .setContentUnit("")
                    .setDate(refreshedDate)
                    .setContentColor(Color.parseColor("#7CB342"))
                    .setContentIntent(0, intent);

            String testString = "See Forecast";
            // These checks repeat the insideWindow test, so the button starts a session exactly
            // when the tile is type 2; otherwise it opens the current-conditions screen, the same
            // place a tap on the content leads.
            if(tileType == 2 &&
                    currentConditions != null && currentConditions.isInsideWindow()) {
                testString = "Start Session";
                intent = sessionStartIntent;
            }

            tile.setButtonIntent(testString, 0, intent);

            // Without a manager the built tile is dropped.
            if (null != mTrackerTileManager) {
                mTrackerTileManager.post(tile);
            }
        } catch (IllegalArgumentException e) {
            Log.d(LogTag, "MyTracker updateTile(" + accountName + ", " + tileId + ") IllegalArgumentException");
        } catch (Resources.NotFoundException e) {
            Log.d(LogTag, "MyTracker updateTile(" + accountName + ", " + tileId + ") NotFoundException");
        }
    }

    private int getCurrentUVIndex() {
        // Falls back to 0 when either the conditions or their UV index are missing.
        return currentConditions != null && currentConditions.getUvIndex() != null ?
                currentConditions.getUvIndex().getValue() : 0;
    }

    private class SolarConditionsBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Replaces the conditions with the broadcast's extra, which is null if the extra is
            // absent; the tile is not redrawn here, only on the next updateTile.
            currentConditions = (SolarConditions) intent.getSerializableExtra("currentConditions");
        }
    }
}
