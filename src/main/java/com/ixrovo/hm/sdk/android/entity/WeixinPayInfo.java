/*
 * Parses payment parameters from JSON text: the String is first parsed into a JSONObject, then
 * GsonUtil maps that object onto the fields.
 */
package com.ixrovo.hm.sdk.android.entity;

import com.ixrovo.support.util.GsonUtil;
import java.io.Serializable;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parameters a WeChat payment is started with.
 */
public class WeixinPayInfo implements Serializable {
    public String appid;
    public String partnerid;
    public String prepayid;
    public String packageValue;
    public String noncestr;
    public String timestamp;
    public String sign;

    /**
     * Null or empty text gives null. Text that is not a JSON object makes new JSONObject throw a
     * JSONException.
     */
    public static WeixinPayInfo deserialize(String json) throws JSONException {
        return json == null || json.isEmpty() ? null : GsonUtil.fromJson(new JSONObject(json), WeixinPayInfo.class);
    }
}
