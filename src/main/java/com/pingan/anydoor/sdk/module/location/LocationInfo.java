/*
 * Mutable position holder filled through setters; the coordinates are 0.0 and the strings null
 * until they are set.
 */
package com.pingan.anydoor.sdk.module.location;

/**
 * Where the user is: the coordinates, the map that gave them and the city.
 */
public class LocationInfo {
    private double longitude;
    private double latitude;
    private String locationSource;
    private String cityName;
    private String cityCode;

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    /** "longitude,latitude" */
    public String getTude() {
        // Plain double-to-text joining, longitude first: 121.5 and 31.2 give "121.5,31.2"; unset
        // values give "0.0,0.0", and values below 0.001 print in exponent form such as 1.0E-4.
        return longitude + "," + latitude;
    }

    public String getLocationSource() {
        return locationSource;
    }

    public void setLocationSource(String locationSource) {
        this.locationSource = locationSource;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }
}
