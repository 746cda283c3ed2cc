/*
 * Carries audio player settings (path, loop count, volume, rate flag and prepare flag) between a
 * React Native bridge map, JSON text and JSONObject. The three deserialize overloads build a model
 * and skip any key that is absent or null, so that field keeps its Java default. The String
 * overload parses the text and then delegates to the JSONObject overload. serialize writes the
 * model back as a JSONObject.
 */
package com.pingan.papd.health.reactnative.bridgeImpl.base.model;

import com.facebook.react.bridge.ReadableMap;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AudioPlayerModel implements Serializable {
    private static final long serialVersionUID = -5516493370834508787L;

    public String path;
    /**
     * Boxed so that null can mean the count was not given; serialize leaves the key out in that
     * case.
     */
    public Integer loops;
    /**
     * A primitive that defaults to 0, so a model built without "volume" still serializes
     * "volume":0 because of the check in serialize.
     */
    public float volume;
    public boolean enableRate;
    public boolean prepareToPlay;

    public static AudioPlayerModel deserialize(String json) throws JSONException{
        if(json == null || json.isEmpty()){
            return null;
        }
        JSONObject jsonObject = new JSONObject(json);
        return AudioPlayerModel.deserialize(jsonObject);
    }

    public static AudioPlayerModel deserialize(JSONObject json) {
        // A null reference, JSONObject.NULL or an empty object such as {} all give null instead of
        // a model with every field at its default.
        if(null == json || json == JSONObject.NULL || 0 == json.length()) {
            return null;
        }
        AudioPlayerModel model = new AudioPlayerModel();

        // isNull is true both for a missing key and for a JSON null, so one check covers both
        // cases before the lenient opt getters run.
        if (!json.isNull("path")) {
            model.path = json.optString("path");
        }

        if (!json.isNull("loops")) {
            model.loops = json.optInt("loops");
        }

        if (!json.isNull("volume")) {
            model.volume = (float) json.optDouble("volume");
        }

        if (!json.isNull("enableRate")) {
            model.enableRate = json.optBoolean("enableRate");
        }
        if (!json.isNull("prepareToPlay")) {
            model.prepareToPlay = json.optBoolean("prepareToPlay");
        }
        return model;
    }

    public static AudioPlayerModel deserialize(ReadableMap map) {
        if (map == null) {
            return null;
        }
        AudioPlayerModel model = new AudioPlayerModel();
        // As in the JSON path, keys that are absent or null are skipped and keep their defaults.
        if (hasValue(map, "path")) {
            model.path = map.getString("path");
        }
        if (hasValue(map, "loops")) {
            model.loops = map.getInt("loops");
        }
        if (hasValue(map, "volume")) {
            model.volume = (float) map.getDouble("volume");
        }
        if (hasValue(map, "enableRate")) {
            model.enableRate = map.getBoolean("enableRate");
        }
        if (hasValue(map, "prepareToPlay")) {
            model.prepareToPlay = map.getBoolean("prepareToPlay");
        }
        return model;
    }

    private static boolean hasValue(ReadableMap map, String key) {
        // A key counts only when it is present and its value is not null, which mirrors the isNull
        // checks in the JSONObject overload.
        return map.hasKey(key) && !map.isNull(key);
    }

    public JSONObject serialize() throws JSONException {
        JSONObject json = new JSONObject();
        if (path != null) {
            json.put("path", path);
        }
        if (loops != null) {
            json.put("loops", loops);
        }

        // A negative volume such as -1 is left out of the output; NaN also fails this comparison
        // and is left out, while 0 is written.
        if (volume >= 0) {
            json.put("volume", volume);
        }

        // The booleans are written every time, so an unset flag and an explicit false both come
        // out as false.
        json.put("enableRate", enableRate);
        json.put("prepareToPlay", prepareToPlay);
        return json;
    }
}
