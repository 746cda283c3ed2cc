/*
 * Records one split of a run, identified by kmNO, with its pace, duration, distance, step count,
 * position and end time. Static deserialize methods build a split from a JSON string or object,
 * and serialize writes the same nine keys back. compareTo orders splits by kmNO, so a list of them
 * can be sorted with Collections.sort.
 */
package com.ixrovo.goodfit.run.model;

import android.support.annotation.NonNull;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跑步过程中的路程分段
 */
public class CrossKmPoint implements Serializable, Comparable<CrossKmPoint>{
    /**
     * Split number; it is the only field compareTo looks at.
     */
    private int kmNO ;
    private int kmPace ;
    private long duration ;
    private int distance ;
    private int totalStep ;   // 总步数
    private double longitude ;
    private double latitude ;
    private double altitude ;
    private long endTime ;

    public CrossKmPoint(){

    }

    public int getKmNO() {
        return kmNO;
    }

    public void setKmNO(int kmNO) {
        this.kmNO = kmNO;
    }

    public int getKmPace() {
        return kmPace;
    }

    public void setKmPace(int kmPace) {
        this.kmPace = kmPace;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getTotalStep() {
        return totalStep;
    }

    public void setTotalStep(int totalStep) {
        this.totalStep = totalStep;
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

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getEndTime(){
        return endTime ;
    }

    /**
     * 反序列化为CrossKmPoint对象
     * @param json json字符串
     * @return 如果解析成功，返回CrossKmPoint，否则返回null
     * @throws JSONException
     */
    public static CrossKmPoint deserialize(String json) throws JSONException {
        // Null or "" returns null. Whitespace or any other non-JSON text reaches the JSONObject
        // constructor and throws JSONException.
        if (json == null || json.isEmpty()) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(json);//解析成json对象
        return deserialize(jsonObject);
    }

    /**
     * 反序列化为CrossKmPoint对象
     * @param jsonObject json对象
     * @return 如果解析成功，返回CrossKmPoint，否则返回null
     * @throws JSONException
     */
    public static CrossKmPoint deserialize(JSONObject jsonObject) throws JSONException {
        // Null, JSONObject.NULL or an object with no keys returns null instead of an all-zero
        // split.
        if (jsonObject == null || jsonObject == JSONObject.NULL || jsonObject.length() <= 0) {
            return null;
        }
        CrossKmPoint crossKmPoint = new CrossKmPoint() ;

        crossKmPoint.kmNO = jsonObject.optInt("kmNO");
        crossKmPoint.kmPace = jsonObject.optInt("kmPace");
        crossKmPoint.duration = jsonObject.optLong("duration");
        crossKmPoint.distance = jsonObject.optInt("distance");
        crossKmPoint.totalStep = jsonObject.optInt("totalStep");
        // optDouble yields NaN, not 0, when a coordinate key is missing. JSONObject.put rejects
        // NaN with JSONException, so such a split makes serialize throw until its coordinates are
        // set.
        crossKmPoint.longitude = jsonObject.optDouble("longitude");
        crossKmPoint.latitude = jsonObject.optDouble("latitude");
        crossKmPoint.altitude = jsonObject.optDouble("altitude");
        crossKmPoint.endTime = jsonObject.optLong("endTime");
        return crossKmPoint;
    }

    /**
     * Always writes all nine keys, including zero values, so the result is never empty and passes
     * the length check in deserialize.
     */
    public JSONObject serialize() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("kmNO", kmNO);
        jsonObject.put("kmPace", kmPace);
        jsonObject.put("duration", duration);
        jsonObject.put("distance", distance);
        jsonObject.put("totalStep", totalStep);
        jsonObject.put("longitude", longitude);
        jsonObject.put("latitude", latitude);
        jsonObject.put("altitude", altitude);
        jsonObject.put("endTime", endTime);
        return jsonObject ;
    }

    @Override
    public int compareTo(@NonNull CrossKmPoint another) {
        // Ascending by kmNO: comparing split 3 with split 5 returns 3 - 5 = -2, so split 3 sorts
        // first.
        return kmNO - another.kmNO ;
    }
}
