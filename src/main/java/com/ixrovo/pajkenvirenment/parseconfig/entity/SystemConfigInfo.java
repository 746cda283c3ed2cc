/*
 * Carries the same five fields as ConfigEntity and is what GsonUtil fills when a saved
 * configuration file is read.
 */
package com.ixrovo.pajkenvirenment.parseconfig.entity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One configuration entry as the gateway (sims.getNewSystemConfig) sends it.
 */
public class SystemConfigInfo {
    public String domain;
    public String type;
    public String configKey;
    public String configValue;
    public String content;

    /**
     * Writes each field under its own name, matching the field names Gson reads back. A null field
     * is left out of the object, since org.json's put with null removes the key.
     */
    public JSONObject serialize() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("domain", domain);
        obj.put("type", type);
        obj.put("configKey", configKey);
        obj.put("configValue", configValue);
        obj.put("content", content);
        return obj;
    }

    @Override
    public String toString() {
        return "SystemConfigInfo{" + domain + ", " + configKey + "=" + configValue + '}';
    }
}
