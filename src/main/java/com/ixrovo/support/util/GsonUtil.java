/*
 * Wraps a single static Gson, shared by all calls, and converts org.json objects by way of their
 * text.
 */
package com.ixrovo.support.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * One shared Gson: objects to JSON text and back, and JSON text to org.json / Gson objects.
 * Text that is not JSON gives null from the toJSONObject forms.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJson(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJson(String json, Type type) {
        return GSON.fromJson(json, type);
    }

    /**
     * Bridges org.json to Gson by serialising to text and parsing it again; a null object gives
     * null.
     */
    public static <T> T fromJson(JSONObject json, Class<T> clazz) {
        return json == null ? null : GSON.fromJson(json.toString(), clazz);
    }

    public static <T> T fromJson(JsonElement json, Class<T> clazz) {
        // Takes an already parsed Gson tree, so no round trip through text is needed.
        return GSON.fromJson(json, clazz);
    }

    public static <T> T fromJsonObject(JSONObject json, Class<T> clazz) {
        return fromJson(json, clazz);
    }

    public static JSONObject toJSONObject(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static JSONObject toJsonObject(String json) {
        return toJSONObject(json);
    }

    public static JsonObject parseJsonObject(String json) {
        // Unlike toJSONObject, bad text or a non-object throws instead of returning null.
        return JsonParser.parseString(json).getAsJsonObject();
    }
}
