/*
 * Stand-in for the Samsung Health tracker SDK's TrackerTile, which is not served: keeps what the
 * tracker sets on it.
 */
package com.samsung.android.sdk.shealth.tracker;

import android.content.Context;
import android.content.Intent;

import java.util.Date;

public class TrackerTile {
    public final String trackerId;
    public final String tileId;
    public final int type;
    public int titleResId;
    public int iconResId;
    public String contentValue;
    public String contentUnit;
    public Date date;
    public int contentColor;
    public Intent contentIntent;
    public String buttonText;
    public Intent buttonIntent;

    public TrackerTile(Context context, String trackerId, String tileId, int type) {
        if (context == null || tileId == null) {
            throw new IllegalArgumentException("context and tile id are required");
        }
        this.trackerId = trackerId;
        this.tileId = tileId;
        this.type = type;
    }

    public TrackerTile setTitle(int resId) {
        titleResId = resId;
        return this;
    }

    public TrackerTile setIcon(int resId) {
        iconResId = resId;
        return this;
    }

    public TrackerTile setContentValue(String value) {
        contentValue = value;
        return this;
    }

    public TrackerTile setContentUnit(String unit) {
        contentUnit = unit;
        return this;
    }

    public TrackerTile setDate(Date date) {
        this.date = date;
        return this;
    }

    public TrackerTile setContentColor(int color) {
        contentColor = color;
        return this;
    }

    /**
     * The intent type is ignored here, so the tile keeps no record of whether the intent should
     * start an activity, a service or a broadcast, which the SDK uses to launch it.
     */
    public TrackerTile setContentIntent(int intentType, Intent intent) {
        contentIntent = intent;
        return this;
    }

    /**
     * Here too the intent type is dropped, unlike the SDK.
     */
    public TrackerTile setButtonIntent(String text, int intentType, Intent intent) {
        buttonText = text;
        buttonIntent = intent;
        return this;
    }
}
