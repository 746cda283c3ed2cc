/*
 * Carries running totals from location tracking and converts them to and from org.json objects.
 * Both directions use the same five keys, so serialize output passed to deserialize gives back
 * equal fields.
 */
package com.ixrovo.goodfit.run.location.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位数据类
 */
public class LocationData implements Serializable {
    public int totalDistance ; // 总里程
    public int distance ;
    public int calories ; // 卡路里
    public long duration ; // 总时长
    public int realTimePace ; // 实时配速


    /**
     * 反序列化为LocationData对象
     * @param json json字符串
     * @return 如果解析成功，返回LocationData，否则返回null
     * @throws JSONException
     */
    public static LocationData deserialize(String json) throws JSONException {
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        // Malformed text makes this constructor throw JSONException, which reaches the caller
        // instead of yielding null.
        JSONObject jsonObject = new JSONObject(json);//解析成json对象
        return deserialize(jsonObject);
    }

    /**
     * 反序列化为LocationData对象
     * @param jsonObject json对象
     * @return 如果解析成功，返回LocationData，否则返回null
     */
    public static LocationData deserialize(JSONObject jsonObject) {
        // An empty object such as {} returns null rather than an all-zero instance, so callers
        // must handle null for both missing and empty input.
        if (jsonObject == null || jsonObject == JSONObject.NULL || jsonObject.length() <= 0) {
            return null;
        }
        LocationData locationData = new LocationData() ;
        // optInt and optLong return 0 when a key is absent or not numeric, so partial JSON still
        // builds an object, with zeros in the gaps.
        locationData.totalDistance = jsonObject.optInt("totalDistance");
        locationData.distance = jsonObject.optInt("distance");
        locationData.calories = jsonObject.optInt("calories");
        locationData.duration = jsonObject.optLong("duration");
        locationData.realTimePace = jsonObject.optInt("realTimePace");
        return locationData;
    }

    public JSONObject serialize() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("totalDistance", totalDistance) ;
        jsonObject.put("distance", distance) ;
        jsonObject.put("calories", calories) ;
        jsonObject.put("duration", duration) ;
        jsonObject.put("realTimePace", realTimePace) ;
        return jsonObject ;
    }
}
