/*
 * Holds one task-callback flag, taskStatus, and converts it to and from org.json. The String form
 * parses the text and defers to the JSONObject form, and serialize writes the same "taskStatus"
 * key back.
 */
package com.pingan.papd.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskCallbackResultInfo implements Serializable {

    private static final long serialVersionUID = 3291831990377175718L;
    public boolean taskStatus;

    public static TaskCallbackResultInfo deserialize(String data) throws JSONException {
        if (data != null && !data.isEmpty()) {
            JSONObject jo = new JSONObject(data);
            return deserialize(jo);
        }
        return null;
    }

    public static TaskCallbackResultInfo deserialize(JSONObject jo) throws JSONException {
        // Null, JSONObject.NULL or an empty object gives null rather than an instance. A non-empty
        // object without "taskStatus" gives false through optBoolean.
        if (jo != null && jo != JSONObject.NULL && jo.length() > 0) {
            TaskCallbackResultInfo resultInfo = new TaskCallbackResultInfo();
            resultInfo.taskStatus = jo.optBoolean("taskStatus");
            return resultInfo;
        }
        return null;
    }

    public JSONObject serialize() throws JSONException {
        JSONObject jo = new JSONObject();
        jo.put("taskStatus", this.taskStatus);
        return jo;
    }
}
