/*
 * Builds the city query from a coordinate string and an optional location.
 */
package com.pingan.papd.medical.mainpage.entity.api.req;

import com.ixrovo.hm.sdk.android.entity.LocationInfo;

/**
 * Parameters of demeter.getO2oCityInfo.
 */
public class O2OReq {
    public String coordinate;
    public String longitude;
    public String latitude;

    /** a null location sends no position */
    public O2OReq(String coordinate, LocationInfo location) {
        this.coordinate = coordinate;
        if (location != null) {
            // String.valueOf turns each position value into its text form; the coordinate is
            // stored whether or not a location is given.
            this.longitude = String.valueOf(location.longitude);
            this.latitude = String.valueOf(location.latitude);
        }
    }
}
