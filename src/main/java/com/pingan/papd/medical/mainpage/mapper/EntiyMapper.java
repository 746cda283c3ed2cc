/*
 * Copies an object into another class by writing it to JSON and reading that back, so only fields
 * whose JSON names match carry over.
 */
package com.pingan.papd.medical.mainpage.mapper;

import com.ixrovo.support.util.GsonUtil;

/**
 * Turns gateway entities into view entities of the same JSON shape (field by field, by name).
 */
public class EntiyMapper {
    public static <T> T map(Object source, Class<T> target) {
        // A null source gives null, so nothing is serialised for it.
        if (source == null) {
            return null;
        }
        return GsonUtil.fromJson(GsonUtil.toJson(source), target);
    }

    public static <T> T parse(String json, Class<T> target) {
        return GsonUtil.fromJson(json, target);
    }
}
