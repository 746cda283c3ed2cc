/*
 * A plain holder for one track point with a JSON form. deserialize and serialize use the same
 * seven keys, so finite values written by serialize read back unchanged.
 */
package com.ixrovo.goodfit.run.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One point of a run's track: where and when it was taken, and how the runner moved there.
 */
public class PathPoint {
    private long timeStamp;
    private double longitude;
    private double latitude;
    private double altitude;
    private double speed;
    private double bearing;
    /** Time run (pauses left out) when the point was taken. */
    private long currentDurationMs;

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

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

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public double getSpeed() {
        return speed;
    }

    public void setSpeed(double speed) {
        this.speed = speed;
    }

    public double getBearing() {
        return bearing;
    }

    public void setBearing(double bearing) {
        this.bearing = bearing;
    }

    public long getCurrentDurationMs() {
        return currentDurationMs;
    }

    public void setCurrentDurationMs(long currentDurationMs) {
        this.currentDurationMs = currentDurationMs;
    }

    /**
     * Null for a null or empty object.
     */
    public static PathPoint deserialize(JSONObject jsonObject) throws JSONException {
        // length() counts keys, so an empty object returns null just like a null argument; any
        // other object yields a point even when none of the seven keys is present.
        if (jsonObject == null || jsonObject.length() <= 0) {
            return null;
        }
        PathPoint point = new PathPoint();
        // Missing keys don't throw: optLong gives 0 and optDouble gives NaN, so an absent
        // coordinate becomes NaN, not 0.
        point.timeStamp = jsonObject.optLong("timeStamp");
        point.longitude = jsonObject.optDouble("longitude");
        point.latitude = jsonObject.optDouble("latitude");
        point.altitude = jsonObject.optDouble("altitude");
        point.speed = jsonObject.optDouble("speed");
        point.bearing = jsonObject.optDouble("bearing");
        point.currentDurationMs = jsonObject.optLong("currentDurationMs");
        return point;
    }

    /**
     * JSONObject.put rejects NaN and infinite doubles with JSONException, so a point that was read
     * with a missing double key, or given such a value by a setter, cannot be written back.
     */
    public JSONObject serialize() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("timeStamp", timeStamp);
        jsonObject.put("longitude", longitude);
        jsonObject.put("latitude", latitude);
        jsonObject.put("altitude", altitude);
        jsonObject.put("speed", speed);
        jsonObject.put("bearing", bearing);
        jsonObject.put("currentDurationMs", currentDurationMs);
        return jsonObject;
    }

    @Override
    public String toString() {
        // Only time, position and run duration appear; altitude, speed and bearing are left out.
        return "PathPoint{" + timeStamp + "," + longitude + "," + latitude + "," + currentDurationMs + "}";
    }
}
