/*
 * Abstracts where the position comes from: requestLocation answers through a LocationCall, while
 * getLocationInfo returns the last known fix directly.
 */
package com.pingan.location;

import android.content.Context;

import com.ixrovo.hm.sdk.android.entity.LocationInfo;

/**
 * The device's position as the app's pages want it.
 */
public interface LocationService {
    void requestLocation(Context context, LocationCall callback);

    /**
     * The last fix known (never null; empty when there is none).
     */
    LocationInfo getLocationInfo(Context context);
}
