package com.pingan.utils;

/**
 * The same Gson helper as com.ixrovo.support.util.GsonUtil, with its short forms:
 * a(object) is toJson and a(json, class) is fromJson.
 */
public class GsonUtil extends com.ixrovo.support.util.GsonUtil {

    public static String a(Object object) {
        return toJson(object);
    }

    public static <T> T a(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }
}
