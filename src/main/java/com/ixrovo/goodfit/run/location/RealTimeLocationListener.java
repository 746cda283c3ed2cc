/*
 * Adds a second abstract method to LocationListener, so implementers must write both methods and
 * cannot be lambdas.
 */
package com.ixrovo.goodfit.run.location;

import com.amap.api.location.AMapLocation;
import com.ixrovo.goodfit.run.location.model.LocationCallBackData;

/**
 * A LocationListener that also gets each new fix with the run's distance, duration and calories.
 */
public interface RealTimeLocationListener extends LocationListener {
    void onLocationUpdate(LocationCallBackData<AMapLocation> locationCallBackData);
}
