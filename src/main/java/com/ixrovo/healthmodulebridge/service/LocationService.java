/*
 * Gives the last known position. DEFAULT always returns null, so callers must check for null
 * before reading first (longitude) or second (latitude).
 */
package com.ixrovo.healthmodulebridge.service;

import android.content.Context;
import android.util.Pair;

public interface LocationService {

    /**
     * Fallback: no position is known.
     */
    LocationService DEFAULT = new LocationService() {
        @Override
        public Pair<Double, Double> getGlobalPosition(Context context) {
            return null;
        }
    };

    /**
     * The last known position as (longitude, latitude), or null.
     */
    Pair<Double, Double> getGlobalPosition(Context context);
}
