/*
 * Wraps a shared Gson for object mapping and org.json for the small JSON strings built for pages.
 */
package com.pingan.anydoor.library.http.converter;

import com.google.gson.Gson;
import com.pingan.anydoor.library.hflog.Logger;

import org.json.JSONObject;

import java.util.Map;

/**
 * JSON to and from objects (by their field names), and the small JSON texts sent to pages.
 */
public class JsonUtil {
    private static final Gson GSON = new Gson();

    /**
     * Malformed JSON or a mismatched type is logged and turned into null, so callers must check
     * for null instead of catching exceptions.
     */
    public static <T> T jsonToObjectByClass(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            Logger.e("JsonUtil", e);
            return null;
        }
    }

    public static String objectToJsonString(Object object) {
        return GSON.toJson(object);
    }

    /** {"key":"value"} */
    public static String createJsJson(String key, String value) {
        try {
            return new JSONObject().put(key, value).toString();
        } catch (Exception e) {
            // On any exception from building the object, such as a null key, an empty object is
            // returned so the caller still gets valid JSON.
            return "{}";
        }
    }

    public static String createJsJson(Map<String, ?> map) {
        return new JSONObject(map).toString();
    }
}
