/*
 * Turns a JSON description of a React Native page into public fields and checks whether the
 * required identifiers are present. deserialize(String) parses the text and passes the object to
 * deserialize(JSONObject). Keys that are absent or JSON null leave their field null. How params is
 * parsed depends on type: no type uses parseBundle, type "1" uses parseTypedBundle, and any other
 * type leaves params null.
 */
package com.ixrovo.reactnative.model;

import android.os.Bundle;
import android.text.TextUtils;

import com.ixrovo.reactnative.utils.ReactUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RnSchemeModel implements Serializable {

    private static final long serialVersionUID = -5516493370834508787L;
    public String pluginid;
    public String moduleid;
    public String componentname;
    public Bundle params;
    public String enable;
    public String launchmode;
    public String type;

    /**
     * Null or empty text gives null; malformed JSON throws JSONException to the caller.
     */
    public static RnSchemeModel deserialize(String deserialJson) throws JSONException {
        if (null == deserialJson || deserialJson.isEmpty()) {
            return null;
        }
        JSONObject jsonObject = new JSONObject(deserialJson);
        return deserialize(jsonObject);
    }

    public static RnSchemeModel deserialize(JSONObject jsonObject) {
        // An object with no keys yields null rather than a model whose fields are all null.
        if (null == jsonObject || jsonObject == JSONObject.NULL || jsonObject.length() <= 0) {
            return null;
        }
        RnSchemeModel model = new RnSchemeModel();
        if (!jsonObject.isNull("pluginid")) {
            model.pluginid = jsonObject.optString("pluginid");
        }
        if (!jsonObject.isNull("moduleid")) {
            model.moduleid = jsonObject.optString("moduleid");
        }
        if (!jsonObject.isNull("componentname")) {
            model.componentname = jsonObject.optString("componentname");
        }
        String type = null;
        if (!jsonObject.isNull("type")) {
            type = jsonObject.optString("type");
            model.type = type;
        }
        // Example: type "2" stores the type but skips params entirely, so getAnimationType later
        // returns 0.
        if (TextUtils.isEmpty(type)) {
            if (!jsonObject.isNull("params")) {
                model.params = ReactUtils.parseBundle(jsonObject.optString("params"));
            }
        } else {
            if (type.equalsIgnoreCase("1")) {
                if (!jsonObject.isNull("params")) {
                    model.params = ReactUtils.parseTypedBundle(jsonObject.optString("params"));
                }
            }
        }
        if (!jsonObject.isNull("enable")) {
            model.enable = jsonObject.optString("enable");
        }
        if (!jsonObject.isNull("launchmode")) {
            model.launchmode = jsonObject.optString("launchmode");
        }
        return model;
    }

    /**
     * Reads animationType as an int from the Bundle, so a value missing from params yields 0.
     */
    public int getAnimationType() {
        int type = 0;
        if (params != null) {
            try {
                type = params.getInt("animationType");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return type;
    }

    /**
     * Stricter than isModelValid: enable must also equal "1", ignoring case, so an absent or "0"
     * enable fails.
     */
    public boolean isModelValidForConfig() {
        if (TextUtils.isEmpty(pluginid) ||
                TextUtils.isEmpty(moduleid) ||
                TextUtils.isEmpty(componentname) ||
                TextUtils.isEmpty(enable) ||
                !enable.equalsIgnoreCase("1")) {
            return false;
        }
        return true;
    }

    public boolean isModelValid() {
        if (TextUtils.isEmpty(pluginid) ||
                TextUtils.isEmpty(moduleid) ||
                TextUtils.isEmpty(componentname)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "RnSchemeModel{" +
                "pluginId='" + pluginid + '\'' +
                ", moduleId='" + moduleid + '\'' +
                ", componentName='" + componentname + '\'' +
                ", params=" + params + '\'' +
                ", enable=" + enable + '\'' +
                ", launchmode=" + launchmode + '\'' +
                ", type=" + type + '\'' +
                '}';
    }
}
