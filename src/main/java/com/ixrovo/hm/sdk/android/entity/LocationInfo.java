/*
 * A plain serializable record of one location fix. LocationBeen.fromLocationInfo reads every
 * field, including the lower-case cityname.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;

/**
 * A position with its city and province, as the location service reports it.
 */
public class LocationInfo implements Serializable {
    public double latitude;
    public double longitude;
    public String cityCode;
    public String cityname;
    public String provinceCode;
    public String provinceName;
}
