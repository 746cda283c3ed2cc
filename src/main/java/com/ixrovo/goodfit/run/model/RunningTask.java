/*
 * Holds a task id, a name and an ordered list of phases. It converts the whole tree to and from
 * org.json by handing each phase to Phase's own serialize and deserialize. A null phases list and
 * a missing phases key map onto each other, so that distinction survives a round trip.
 */
package com.ixrovo.goodfit.run.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 总任务模型。包含任务ID、任务名称和阶段组。
 */
public class RunningTask implements Serializable {
    private long taskId ;
    private String taskName ;
    private List<Phase> phases ;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskName() {
        return taskName ;
    }

    public List<Phase> getPhases() {
        return phases;
    }

    public void setPhases(List<Phase> phases) {
        this.phases = phases;
    }

    /**
     * 反序列化为RunningTask对象
     * @param json json字符串
     * @return 如果解析成功，返回RunningTask，否则返回null
     * @throws JSONException
     */
    public static RunningTask deserialize(String json) throws JSONException {
        if (json == null || json == JSONObject.NULL) {
            return null;
        }
        // Unlike Phase and CrossKmPoint, this method does not screen out an empty string, so ""
        // reaches the constructor and throws JSONException.
        JSONObject jsonObject = new JSONObject(json);//解析成json对象
        return deserialize(jsonObject);
    }

    /**
     * 反序列化为RunningTask对象
     * @param jsonObject json对象
     * @return 如果解析成功，返回RunningTask，否则返回null
     * @throws JSONException
     */
    public static RunningTask deserialize(JSONObject jsonObject) throws JSONException {
        if (jsonObject == null || jsonObject == JSONObject.NULL || jsonObject.length() <= 0) {
            return null;
        }
        RunningTask runningTask = new RunningTask() ;
        // optJSONArray returns null when the key is absent or not an array, which leaves phases
        // null rather than an empty list.
        JSONArray jsonArray = jsonObject.optJSONArray("phases") ;
        if (jsonArray != null) {
            int count = jsonArray.length();
            List<Phase> phases = new ArrayList<>(count) ;
            for (int i = 0 ; i < count ; i++) {
                JSONObject jsonObj = jsonArray.optJSONObject(i) ;
                // Null, non-object and empty entries are skipped, so the list can be shorter than
                // the array. For example, [{"phaseId":1},{},null] yields one phase, and no null is
                // ever added.
                if (jsonObj == null || jsonObj == JSONObject.NULL || jsonObj.length() <= 0) {
                    continue;
                }
                phases.add(Phase.deserialize(jsonObj)) ;
            }
            runningTask.setPhases(phases);
        }
        runningTask.taskId = jsonObject.optLong("taskId");
        runningTask.taskName = jsonObject.optString("taskName");
        return runningTask;
    }

    public JSONObject serialize() throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (phases != null) {
            JSONArray jsonArray = new JSONArray();
            for (Phase phase : phases) {
                // Null list entries are dropped, so a list with gaps serializes to a shorter
                // array.
                if (phase == null) {
                    continue;
                }
                jsonArray.put(phase.serialize()) ;
            }
            jsonObject.put("phases", jsonArray) ;
        }
        jsonObject.put("taskId", taskId) ;
        // A null taskName writes no key; deserialize then reads it back as "" via optString.
        if (taskName != null) {
            jsonObject.put("taskName", taskName) ;
        }

        return jsonObject ;
    }
}
