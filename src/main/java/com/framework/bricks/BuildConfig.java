package com.framework.bricks;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * The build's settings by name, as the app's BuildConfig holds them (values as text).
 */
public final class BuildConfig {

    public static final Map<String, String> CONFIG_MAP = read(com.ixrovo.iwear.BuildConfig.class);

    private static Map<String, String> read(Class<?> config) {
        Map<String, String> map = new HashMap<>();
        for (Field field : config.getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                try {
                    map.put(field.getName(), String.valueOf(field.get(null)));
                } catch (IllegalAccessException e) {
                    // public fields only
                }
            }
        }
        return Collections.unmodifiableMap(map);
    }
}
