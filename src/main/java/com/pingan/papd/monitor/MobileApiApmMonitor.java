/*
 * Single shared monitor that turns each gateway call report into one JSON record and sends it to
 * the APM log under the type mobileapi. getInstance creates the instance on first use, and
 * reportApi keeps no state between calls.
 */
package com.pingan.papd.monitor;

import android.content.Context;

import com.ixrovo.android.base.monitor.ApmLog;
import com.ixrovo.bricksandroid.basicsupport.monitor.IApmMonitor;

import org.json.JSONException;
import org.json.JSONObject;

/** Hands each gateway call's record (JkConfigManager's monitor) to the APM agent as one "mobileapi" record. */
public class MobileApiApmMonitor implements IApmMonitor {

    private static MobileApiApmMonitor instance;

    /**
     * Synchronized so that two threads racing on first use get the same instance.
     */
    public static synchronized MobileApiApmMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new MobileApiApmMonitor();
        }
        return instance;
    }

    @Override
    public void reportApi(String endpoint, String api, boolean success, long time, long uptime,
                          long requestSize, long responseSize, long duration, int errno, String detail) {
        try {
            JSONObject record = new JSONObject();
            record.put("endpoint", endpoint);
            record.put("api", api);
            record.put("success", success);
            record.put("time", time);
            record.put("uptime", uptime);
            record.put("requestSize", requestSize);
            record.put("responseSize", responseSize);
            record.put("duration", duration);
            record.put("errno", errno);
            // JSONObject.put with a null value removes the key, so a null detail or endpoint
            // leaves that field out.
            record.put("detail", detail);
            ApmLog.send("mobileapi", record.toString());
        } catch (JSONException e) {
            // A failed record is printed and dropped; the caller never sees the error.
            e.printStackTrace();
        }
    }
}
