/*
 * In-memory key/value store reached through one instance; nothing is written to disk, so values
 * last only as long as the process. Each typed getter casts what was stored, so reading a key as a
 * different type than it was set with throws ClassCastException.
 */
package com.android.mltcode.blecorelib.settings;

import java.util.HashMap;
import java.util.Map;

/**
 * The library's settings for this run (auto connect, the downloaded firmware's path).
 */
public class Settings {
    private static final Settings instance = new Settings();
    private final Map<String, Object> values = new HashMap<>();

    public static Settings getInstance() {
        return instance;
    }

    private synchronized Object get(String key, Object def) {
        Object value = values.get(key);
        // A missing key and a stored null both give the default.
        return value != null ? value : def;
    }

    public synchronized void putString(String key, String value) {
        values.put(key, value);
    }

    public String getString(String key, String def) {
        return (String) get(key, def);
    }

    public synchronized void setBoolean(String key, boolean value) {
        values.put(key, value);
    }

    public boolean getBoolean(String key, boolean def) {
        // Unboxing happens here; the default is never null, so a missing key cannot throw.
        return (Boolean) get(key, def);
    }

    public synchronized void setInt(String key, int value) {
        values.put(key, value);
    }

    public int getInt(String key, int def) {
        return (Integer) get(key, def);
    }
}
