// Stand-in for the akita library's JsonMapper (not served by Maven Central): JSON <-> objects with Gson.
package org.akita.util;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

public class JsonMapper {

    private static final Gson GSON = new Gson();

    public static String pojo2json(Object pojo) {
        return GSON.toJson(pojo);
    }

    public static <T> T json2pojo(String json, Class<T> clazz) {
        return GSON.fromJson(json, clazz);
    }

    /**
     * The JSON object as a map (numbers as Double, arrays as lists), or null when it is not one.
     */
    public static Map json2map(String json) {
        try {
            return GSON.fromJson(json, new TypeToken<Map<String, Object>>() {
            }.getType());
        } catch (Exception e) {
            return null;
        }
    }
}
