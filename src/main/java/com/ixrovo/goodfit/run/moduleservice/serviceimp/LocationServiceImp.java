/*
 * Gives the modules the device's last known position from the app's location utility, as a
 * (longitude, latitude) pair, or null when none is known.
 */
package com.ixrovo.goodfit.run.moduleservice.serviceimp;

import android.content.Context;
import android.util.Pair;

import com.ixrovo.hm.sdk.android.entity.LocationInfo;
import com.ixrovo.healthmodulebridge.service.LocationService;
import com.pingan.utils.LocationUtil;

/**
 * The last fix the app's location utility knows, as (longitude, latitude).
 */
public class LocationServiceImp implements LocationService {
    @Override
    public Pair<Double, Double> getGlobalPosition(Context context) {
        LocationInfo info = new LocationUtil(context).getLastLocation(context);
        // A fix at exactly 0,0 counts as no fix.
        if (info == null || (info.latitude == 0 && info.longitude == 0)) {
            return null;
        }
        return new Pair<>(info.longitude, info.latitude);
    }
}
