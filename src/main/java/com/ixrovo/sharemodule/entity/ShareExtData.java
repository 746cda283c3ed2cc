/*
 * Parses a typed extension payload from JSON, keeping the type string and the nested data object
 * re-serialized as compact JSON text; the String overload parses and hands off to the JSONObject
 * overload.
 */
package com.ixrovo.sharemodule.entity;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareExtData implements Serializable {
    private static final long serialVersionUID = -1114906443748944648L;
    public String type;
    public String data;

    public ShareExtData() {
    }

    public static ShareExtData deserialize(String json) throws JSONException {
        if (json == null || json.isEmpty()) {
            return null;
        }

        return deserialize(new JSONObject(json));
    }

    public static ShareExtData deserialize(JSONObject jsonObject) throws JSONException {
        if (null == jsonObject || jsonObject == JSONObject.NULL || jsonObject.length() <= 0) {
            return null;
        }

        ShareExtData shareExtData = new ShareExtData();
        if (!jsonObject.isNull("type")) {
            shareExtData.type = jsonObject.optString("type", null);
        }

        // Data is read only after a non-empty type, so {"type":"t","data":{"k":1}} gives data
        // "{"k":1}"; a data value that is not an object makes getJSONObject throw JSONException.
        if (!jsonObject.isNull("data") && !TextUtils.isEmpty(shareExtData.type)) {
            shareExtData.data = jsonObject.getJSONObject("data").toString();
            if (shareExtData.data == null) {
                shareExtData = null;
            }
            return shareExtData;
        }

        // Without both a type and a data object the result is discarded
        return null;
    }
}
