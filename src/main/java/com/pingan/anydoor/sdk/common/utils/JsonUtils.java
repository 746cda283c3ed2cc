/*
 * Converts JSON text to nested HashMap and ArrayList values and back, and pretty-prints JSON text.
 * Parsing starts in fromJson(String) and passes to two recursive overloads that replace each
 * JSONObject with a HashMap and each JSONArray with an ArrayList. Serialization mirrors this
 * through getJSONObject and getJSONArray. format reparses the text with fromJson and walks the
 * result with two recursive overloads that add one tab of indent per nesting level. Failures are
 * logged and return an empty map or an empty string instead of being thrown.
 */
package com.pingan.anydoor.sdk.common.utils;

import com.pingan.anydoor.library.hflog.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    private static final String TAG = "JsonUtils";

    public static HashMap<String, Object> fromJson(String jsonString) {
        try {
            // A top-level array cannot be parsed as a JSONObject, so it is wrapped under the key
            // "fakelist". For example, "[1,2]" comes back as a map with one entry, "fakelist",
            // mapped to a list of 1 and 2. A null argument throws here and ends in the empty map
            // below.
            jsonString = jsonString.startsWith("[") && jsonString.endsWith("]") ?
                    "{\"fakelist\":" + jsonString + "}" : jsonString;
            JSONObject jsonObject = new JSONObject(jsonString);
            return fromJson(jsonObject);
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
        return new HashMap<String, Object>();
    }

    private static HashMap<String, Object> fromJson(JSONObject jsonObject) throws JSONException {
        HashMap<String, Object> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.opt(key);
            // Keys whose value is JSON null are left out of the map, so callers see them as absent
            // rather than mapped to null.
            if (JSONObject.NULL.equals(value)) {
                value = null;
            }
            if (value != null) {
                if (value instanceof JSONObject) {
                    value = fromJson((JSONObject) value);
                } else if (value instanceof JSONArray) {
                    value = fromJson((JSONArray) value);
                }
                map.put(key, value);
            }
        }
        return map;
    }

    private static ArrayList<Object> fromJson(JSONArray jsonArray) throws JSONException {
        ArrayList<Object> list = new ArrayList<>();
        for (int i = 0, N = jsonArray.length(); i < N; i++) {
            // Unlike the object overload, this one keeps JSON null elements as JSONObject.NULL in
            // their place, so the list length matches the array.
            Object value = jsonArray.opt(i);
            if (value instanceof JSONObject) {
                value = fromJson((JSONObject) value);
            } else if (value instanceof JSONArray) {
                value = fromJson((JSONArray) value);
            }
            list.add(value);
        }
        return list;
    }

    public static String fromHashMap(HashMap<String, Object> map) {
        try {
            return getJSONObject(map).toString();
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
        return "";
    }

    private static JSONObject getJSONObject(HashMap<String, Object> map) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        Iterator<Map.Entry<String, Object>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            String key = entry.getKey();
            Object value = entry.getValue();
            // Only HashMap and ArrayList values are converted; any other Map or List
            // implementation is handed to JSONObject.put unchanged.
            if (value instanceof HashMap) {
                value = getJSONObject((HashMap<String, Object>) value);
            } else if (value instanceof ArrayList) {
                value = getJSONArray((ArrayList<Object>) value);
            }
            jsonObject.put(key, value);
        }
        return jsonObject;
    }

    private static JSONArray getJSONArray(ArrayList<Object> list) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (Object object : list) {
            if (object instanceof HashMap) {
                object = getJSONObject((HashMap<String, Object>) object);
            } else if (object instanceof ArrayList) {
                object = getJSONArray((ArrayList) object);
            }
            jsonArray.put(object);
        }
        return jsonArray;
    }

    /**
     * Output key order follows HashMap iteration, not the input text. A top-level array is printed
     * inside the "fakelist" wrapper added by fromJson.
     */
    public String format(String jsonString) {
        try {
            HashMap<String, Object> json = JsonUtils.fromJson(jsonString);
            return format("", json);
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
        return "";
    }

    @SuppressWarnings("unchecked")
    private String format(String prefix, HashMap<String, Object> json) {
        StringBuilder builder = new StringBuilder();
        builder.append("{\n");
        // prefix gains one tab for the children, and the closing brace uses prefix without that
        // tab so it lines up with the parent. For example, {"a":1} prints as "{", then a line
        // "\t\"a\":1", then "}".
        prefix = prefix + "\t";
        int c = 0;
        Iterator<Map.Entry<String, Object>> iterator = json.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Object> entry = iterator.next();
            Object object = entry.getValue();
            // c counts the entries written so far, so the separator goes before every entry but
            // the first.
            if (c > 0) {
                builder.append(",\n");
            }
            builder.append(prefix);
            builder.append('"').append(entry.getKey()).append("\":");
            if (object instanceof HashMap) {
                builder.append(format(prefix, (HashMap<String, Object>) object));
            } else if (object instanceof ArrayList) {
                builder.append(format(prefix, (ArrayList<Object>) object));
            } else if (object instanceof String) {
                builder.append('"').append(object).append('"');
            } else {
                builder.append(object);
            }
            c++;
        }
        builder.append('\n').append(prefix.substring(0, prefix.length() - 1)).append('}');
        return builder.toString();
    }

    @SuppressWarnings("unchecked")
    private String format(String prefix, ArrayList<Object> json) {
        StringBuilder builder = new StringBuilder();
        builder.append("[\n");
        prefix = prefix + "\t";
        int c = 0;
        for (Object obj : json) {
            if (c > 0) {
                builder.append(",\n");
            }
            builder.append(prefix);
            if (obj instanceof HashMap) {
                builder.append(format(prefix, (HashMap<String, Object>) obj));
            } else if (obj instanceof ArrayList) {
                builder.append(format(prefix, (ArrayList<Object>) obj));
            } else if (obj instanceof String) {
                builder.append('"').append(obj).append('"');
            } else {
                builder.append(obj);
            }
            c++;
        }
        // An empty list still yields "[", an empty line and "]", because the newline is always
        // appended.
        builder.append('\n').append(prefix.substring(0, prefix.length() - 1)).append(']');
        return builder.toString();
    }

}
