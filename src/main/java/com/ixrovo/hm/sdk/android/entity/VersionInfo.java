/*
 * Reports the app's version facts to a web page. serialize writes the five fields into a new
 * JSONObject, each under its own name.
 */
package com.ixrovo.hm.sdk.android.entity;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's version and install facts as a web page asks for them.
 */
public class VersionInfo implements Serializable {
    public int appId;
    public int versionCode;
    public String deviceId;
    public String channel;
    /**
     * 32 or 64, the system's word size.
     */
    public int sysBitCode;

    /**
     * deviceId and channel are left out when null, because org.json put removes a key for a null
     * value. The int fields are always written, as 0 when unset.
     */
    public JSONObject serialize() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("appId", appId);
        json.put("versionCode", versionCode);
        json.put("deviceId", deviceId);
        json.put("channel", channel);
        json.put("sysBitCode", sysBitCode);
        return json;
    }
}
