// Stand-in for React Native's Arguments: the library's one builds native (JNI) maps, which can't load off the device.
package com.facebook.react.bridge;

import android.os.Bundle;

public class Arguments {

    public static WritableArray createArray() {
        return new JavaOnlyArray();
    }

    public static WritableMap createMap() {
        return new JavaOnlyMap();
    }

    public static WritableMap fromBundle(Bundle bundle) {
        WritableMap map = createMap();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value == null) {
                map.putNull(key);
            } else if (value instanceof Boolean) {
                map.putBoolean(key, (Boolean) value);
            } else if (value instanceof Integer) {
                map.putInt(key, (Integer) value);
            } else if (value instanceof Number) {
                map.putDouble(key, ((Number) value).doubleValue());
            } else if (value instanceof Bundle) {
                map.putMap(key, fromBundle((Bundle) value));
            } else {
                // Any other value becomes its toString text here, where React Native's fromBundle
                // throws IllegalArgumentException for a type it cannot convert.
                map.putString(key, value.toString());
            }
        }
        return map;
    }
}
