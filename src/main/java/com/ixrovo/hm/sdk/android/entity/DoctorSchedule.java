/*
 * One schedule entry for a doctor, converted to and from JSON under matching keys. Both
 * deserialize overloads return null for null or empty text, JSON null, or an empty object. Missing
 * numeric keys become 0 and a missing content stays null. serialize always writes the numeric
 * fields and writes content only when non-null.
 */
package com.ixrovo.hm.sdk.android.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class DoctorSchedule {

    /*
     * doctor_id
     */
    public long doctorId;

    /*
     * id
     */
    public long id;

    /*
     * 排班日期
     */
    public long scheduleDate;

    /*
     * start_time
     */
    public long startTime;

    /*
     * end_time
     */
    public long endTime;

    public String content;

    /**
     * Text that is not a JSON object throws JSONException rather than returning null.
     */
    public static DoctorSchedule deserialize(String json) throws JSONException {
        if (json == null || json.isEmpty()) {
            return null;
        }
        JSONObject jobj = new JSONObject(json);
        return deserialize(jobj);
    }

    public static DoctorSchedule deserialize(JSONObject jobj) throws JSONException {
        // Rejecting {} here means a caller never gets an entry whose fields are all 0.
        if (jobj == null || jobj == JSONObject.NULL || jobj.length() <= 0) {
            return null;
        }

        DoctorSchedule m = new DoctorSchedule();

        m.id = jobj.optLong("id");

        m.doctorId = jobj.optLong("doctorId");

        // Missing or JSON-null content stays Java null, and non-string values are turned into
        // text.
        if (!jobj.isNull("content")) {
            m.content = jobj.optString("content", null);
        }

        m.scheduleDate = jobj.optLong("scheduleDate");

        m.startTime = jobj.optLong("startTime");

        m.endTime = jobj.optLong("endTime");

        return m;
    }

    public JSONObject serialize() throws JSONException {

        JSONObject jobj = new JSONObject();

        jobj.put("id", this.id);

        jobj.put("doctorId", this.doctorId);

        if (content != null) {
            jobj.put("content", this.content);
        }

        jobj.put("scheduleDate", this.scheduleDate);

        jobj.put("startTime", this.startTime);

        jobj.put("endTime", this.endTime);

        return jobj;
    }
}
