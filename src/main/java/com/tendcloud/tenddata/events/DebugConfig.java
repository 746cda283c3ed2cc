/*
 * Holds a log switch and stores the last reported position through PrefHelper.
 */
package com.tendcloud.tenddata.events;

import android.content.Context;

/**
 * Whether the SDK logs, and the last location it heard of.
 */
final class DebugConfig {
    static volatile boolean enabled;

    /**
     * Stored as one text value "longitude,latitude,time"; for example, 121.5, 31.2 and 1000 give
     * "121.5,31.2,1000".
     */
    static void recordLocation(Context context, double longitude, double latitude, long time) {
        PrefHelper.putValue(context, "SkyEyeRYMpref_shorttime", "SkyEyeRYMlocation",
                longitude + "," + latitude + "," + time);
    }
}
