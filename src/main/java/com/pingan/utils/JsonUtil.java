/*
 * Parses JSON text into an org.json JSONObject; text that is not a JSON object throws
 * JSONException.
 */
package com.pingan.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON text to org.json objects.
 */
public class JsonUtil {

    public static JSONObject toJsonObject(String json) throws JSONException {
        return new JSONObject(json);
    }
}
