/*
 * Holds a location for the web pages. fromLocationInfo copies a LocationInfo's position, city and
 * province into this object and returns this, so the call can be chained straight into serialize.
 * serialize then writes the same fields into a new JSONObject under camel-case keys.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A position as the web pages are given it.
 */
public class LocationBeen implements Serializable {
    public double latitude;
    public double longitude;
    public String cityCode;
    public String cityName;
    public String provinceCode;
    public String provinceName;

    /**
     * Takes the position of a location fix; a null fix leaves the fields empty.
     */
    public LocationBeen fromLocationInfo(LocationInfo info) {
        if (info != null) {
            latitude = info.latitude;
            longitude = info.longitude;
            cityCode = info.cityCode;
            // The source field is spelled cityname in LocationInfo, and this line is where it
            // becomes cityName.
            cityName = info.cityname;
            provinceCode = info.provinceCode;
            provinceName = info.provinceName;
        }
        return this;
    }

    /**
     * With org.json, putting a null String removes the key, so an unset city or province is left
     * out of the output rather than written as null. Latitude and longitude are always written,
     * and are 0 when unset.
     */
    public JSONObject serialize() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("latitude", latitude);
        json.put("longitude", longitude);
        json.put("cityCode", cityCode);
        json.put("cityName", cityName);
        json.put("provinceCode", provinceCode);
        json.put("provinceName", provinceName);
        return json;
    }
}
