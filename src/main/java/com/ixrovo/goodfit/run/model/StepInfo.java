/*
 * Records a step-frequency sample at a timestamp and converts it to and from org.json with the
 * keys timeStamp and frequency. toString prints both fields.
 */
package com.ixrovo.goodfit.run.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 跑步过程中的步频记录
 */
public class StepInfo {
    private long timeStamp ;
    private int frequency ;

    public StepInfo() {

    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getFrequency() {
        return frequency;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    /**
     * 反序列化为StepInfo对象
     * @param json json字符串
     * @return 如果解析成功，返回StepInfo，否则返回null
     * @throws JSONException
     */
    public static StepInfo deserialize(String json) throws JSONException {
        // Null or "" returns null. Other text that is not a JSON object makes the constructor
        // throw JSONException.
        if (json == null || json.isEmpty()) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(json);//解析成json对象
        return deserialize(jsonObject);
    }

    /**
     * 反序列化为StepInfo对象
     * @param jsonObject json对象
     * @return 如果解析成功，返回StepInfo，否则返回null
     * @throws JSONException
     */
    public static StepInfo deserialize(JSONObject jsonObject) throws JSONException {
        // A {} object yields null. An object with only unrelated keys yields a sample with
        // timeStamp and frequency both 0, from the opt getters.
        if (jsonObject == null || jsonObject == JSONObject.NULL || jsonObject.length() <= 0) {
            return null;
        }
        StepInfo stepInfo = new StepInfo() ;
        stepInfo.timeStamp = jsonObject.optLong("timeStamp");
        stepInfo.frequency = jsonObject.optInt("frequency");
        return stepInfo;
    }

    /**
     * Both keys are always written, so the output is never empty and deserialize accepts it.
     */
    public JSONObject serialize() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("timeStamp", timeStamp) ;
        jsonObject.put("frequency", frequency) ;
        return jsonObject;
    }

    @Override
    public String toString() {
        return "StepInfo {" + "timeStamp=" + timeStamp
                + ", frequency=" + frequency
                + "}";
    }
}
