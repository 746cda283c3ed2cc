/*
 * Both methods share one Gson instance; jsonToBean catches any exception, while objectToJson does
 * not.
 */
package com.ixrovo.consult.im.internal;

import com.google.gson.Gson;

/**
 * JSON conversion inside the consult IM; input that does not parse gives null.
 */
public class JsonUtil {

    private static final Gson GSON = new Gson();

    public static <T> T jsonToBean(String json, Class<T> clazz) {
        try {
            // A null json string also gives null.
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    public static String objectToJson(Object obj) {
        return GSON.toJson(obj);
    }
}
