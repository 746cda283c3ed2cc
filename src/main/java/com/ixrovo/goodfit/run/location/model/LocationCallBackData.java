/*
 * Holds distance, calories and duration reported back by the location service, plus a generic
 * payload in data. serialize writes only the three numeric fields to JSON and leaves data out.
 */
package com.ixrovo.goodfit.run.location.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定位服务回调数据模型
 * @param <T> 数据
 */
public class LocationCallBackData<T extends Object> implements Serializable{
    public double distance ;
    public int calories ;
    public long duration ;
    public T data ;

    public JSONObject serialize() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("distance", distance) ;
        jsonObject.put("calories", calories) ;
        jsonObject.put("duration", duration) ;
        return jsonObject ;
    }

}
