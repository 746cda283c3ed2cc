// Stand-in for the Samsung Health tracker SDK (the host app that shows tracker tiles is not here): a tile's content.
package com.samsung.android.sdk.shealth.tracker;

import android.content.Context;
import android.content.Intent;

import java.util.Date;

public class TrackerTile {

    final String trackerId;
    final String tileId;
    final int type;
    int titleResId;
    int iconResId;
    int contentColor;
    String contentValue;
    String contentUnit;
    Date date;
    Intent contentIntent;
    String buttonText;
    Intent buttonIntent;

    public TrackerTile(Context context, String trackerId, String tileId, int type) {
        if (trackerId == null || tileId == null) {
            throw new IllegalArgumentException("tracker and tile ids are required");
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

    public TrackerTile setContentColor(int color) {
        contentColor = color;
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

    public TrackerTile setContentIntent(int intentType, Intent intent) {
        // intentType is ignored here and in setButtonIntent; the Samsung Health SDK uses it to
        // decide how the intent is launched.
        contentIntent = intent;
        return this;
    }

    public TrackerTile setButtonIntent(String text, int intentType, Intent intent) {
        buttonText = text;
        buttonIntent = intent;
        return this;
    }
}
