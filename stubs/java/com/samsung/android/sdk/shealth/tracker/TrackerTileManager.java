/*
 * Stand-in for the Samsung Health tracker SDK's TrackerTileManager, which is not served: with no
 * Samsung Health to show them, posted tiles are only kept (the last one in lastPosted).
 */
package com.samsung.android.sdk.shealth.tracker;

import android.content.Context;

public class TrackerTileManager {
    public TrackerTile lastPosted;

    public TrackerTileManager(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
    }

    public void post(TrackerTile tile) {
        lastPosted = tile;
    }
}
