/*
 * Holds the goal and progress of one phase of a running task and converts it to and from org.json.
 * serialize writes thirteen keys, or twelve when name is null. deserialize reads the same keys
 * back with opt getters, so a phase survives a round trip except for the cases noted below.
 * RunningTask calls these methods for each entry of its phases array.
 */
package com.ixrovo.goodfit.run.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阶段模型。包含名称、目标类型、已达到数据、时间戳、配速、最后定位、结束状态、耗时。
 * 是 {@link RunningTask} 的组成部分。
 */
public class Phase implements Serializable {
    private long phaseId ;
    private String name ;
    private int goalType ; // 见 GoalType
    private int goalValue ;
    private int currentDistance ;
    private int currentDuration ;
    private int currentSteps ;
    private boolean finished ;
    private long endTime ;
    private int averagePace ;
    private double longitude ;
    private double latitude ;
    private double altitude ;

    public long getPhaseId() {
        return phaseId;
    }

    public void setPhaseId(long phaseId) {
        this.phaseId = phaseId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGoalType() {
        return goalType;
    }

    public void setGoalType(int goalType) {
        this.goalType = goalType;
    }

    public int getGoalValue() {
        return goalValue;
    }

    public void setGoalValue(int goalValue) {
        this.goalValue = goalValue;
    }

    public int getCurrentDistance() {
        return currentDistance;
    }

    public void setCurrentDistance(int currentDistance) {
        this.currentDistance = currentDistance;
    }

    public int getCurrentDuration() {
        return currentDuration;
    }

    public void setCurrentDuration(int currentDuration) {
        this.currentDuration = currentDuration;
    }

    public int getCurrentSteps() {
        return currentSteps;
    }

    public void setCurrentSteps(int currentSteps) {
        this.currentSteps = currentSteps;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public int getAveragePace() {
        return averagePace;
    }

    public void setAveragePace(int averagePace) {
        this.averagePace = averagePace;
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

    /**
     * 反序列化为Phase对象
     * @param json json字符串
     * @return 如果解析成功，返回Phase，否则返回null
     * @throws JSONException
     */
    public static Phase deserialize(String json) throws JSONException {
        // Null or "" returns null. Any other text that is not a JSON object makes the JSONObject
        // constructor throw JSONException.
        if (json == null || json.isEmpty()) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(json);//解析成json对象
        return deserialize(jsonObject);
    }

    /**
     * 反序列化为Phase对象
     * @param jsonObject json对象
     * @return 如果解析成功，返回Phase，否则返回null
     * @throws JSONException
     */
    public static Phase deserialize(JSONObject jsonObject) throws JSONException {
        // An object with no keys is treated like null input and yields null.
        if (jsonObject == null || jsonObject == JSONObject.NULL || jsonObject.length() <= 0) {
            return null;
        }
        Phase phase = new Phase() ;
        phase.phaseId = jsonObject.optLong("phaseId");
        // optString returns "" for a missing key, so a phase serialized with a null name comes
        // back with an empty name, not null.
        phase.name = jsonObject.optString("name");
        // Missing numeric keys default to 0, and a missing finished flag defaults to false.
        phase.goalType = jsonObject.optInt("goalType");
        phase.goalValue = jsonObject.optInt("goalValue");
        phase.currentDistance = jsonObject.optInt("currentDistance");
        phase.currentDuration = jsonObject.optInt("currentDuration");
        phase.currentSteps = jsonObject.optInt("currentSteps");
        phase.finished = jsonObject.optBoolean("finished");
        phase.endTime = jsonObject.optLong("endTime");
        phase.averagePace = jsonObject.optInt("averagePace");
        // Missing coordinates become NaN through optDouble rather than 0.
        phase.longitude = jsonObject.optDouble("longitude");
        phase.latitude = jsonObject.optDouble("latitude");
        phase.altitude = jsonObject.optDouble("altitude");
        return phase;
    }

    /**
     * RunningTask.serialize calls this for each non-null phase, so a JSONException here aborts the
     * whole task's serialization.
     */
    public JSONObject serialize() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("phaseId", phaseId);
        // A null name leaves the key out entirely; this is the case that deserialize turns into
        // "".
        if (name != null) {
            jsonObject.put("name", name);
        }
        jsonObject.put("goalType", goalType);
        jsonObject.put("goalValue", goalValue);
        jsonObject.put("currentDistance", currentDistance);
        jsonObject.put("currentDuration", currentDuration);
        jsonObject.put("currentSteps", currentSteps);
        jsonObject.put("finished", finished);
        jsonObject.put("endTime", endTime);
        jsonObject.put("averagePace", averagePace);
        // put throws JSONException for NaN, so a phase read from JSON without coordinates fails
        // here unless its coordinate setters are called first.
        jsonObject.put("longitude", longitude);
        jsonObject.put("latitude", latitude);
        jsonObject.put("altitude", altitude);
        return jsonObject ;
    }
}
