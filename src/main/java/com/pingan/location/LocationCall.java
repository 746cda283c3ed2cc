/*
 * Receives the result of one LocationService.requestLocation, where null means the request failed.
 */
package com.pingan.location;

import com.ixrovo.hm.sdk.android.entity.LocationInfo;

/**
 * Told the fix a location request got, or null when it failed.
 */
public interface LocationCall {
    void onLocation(LocationInfo locationInfo);
}
