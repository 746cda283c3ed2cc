/*
 * One shared Gson instance handles both directions; parsing failures are logged and swallowed,
 * while serialisation errors reach the caller.
 */
package com.ixrovo.im.core.xmpp.conn;

import com.google.gson.Gson;

/**
 * JSON conversion for the IM library; a string that does not parse gives null.
 */
public class JsonWrapper {

    private static final Gson GSON = new Gson();

    public static <T> T json2Obj(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            // Callers cannot tell this null from JSON whose value is itself null.
            LogWrapper.log2File("JsonWrapper", "json2Obj failed: " + e);
            return null;
        }
    }

    public static String obj2Json(Object obj) {
        return GSON.toJson(obj);
    }
}
