/*
 * Wraps a ReadableMap so that each getter calls the wrapped map inside a try and returns a fixed
 * fallback on any exception. Callers can then read optional or loosely typed fields from JS in one
 * step. A null wrapped map makes each call throw, and that exception is caught the same way.
 */
package com.ixrovo.reactnative.consult.kit.util;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.ReadableMapKeySetIterator;
import com.facebook.react.bridge.ReadableType;

/**
 * Reads a map from JS without throwing: a missing key, a null map or a value of another type
 * gives null, false or 0.
 */
public class CatchReadableMapWrapper implements ReadableMap {
    private final ReadableMap map;

    public CatchReadableMapWrapper(ReadableMap map) {
        this.map = map;
    }

    @Override
    public boolean hasKey(String name) {
        // Checked directly, so a null map simply has no keys.
        return map != null && map.hasKey(name);
    }

    @Override
    public boolean isNull(String name) {
        try {
            return map.isNull(name);
        } catch (Exception e) {
            // Any failure counts as null, in line with getType's ReadableType.Null fallback, so
            // both agree on a missing key.
            return true;
        }
    }

    @Override
    public boolean getBoolean(String name) {
        try {
            return map.getBoolean(name);
        } catch (Exception e) {
            // A fallback false or 0 can't be told apart from a real one; call hasKey first when
            // that matters.
            return false;
        }
    }

    @Override
    public double getDouble(String name) {
        try {
            return map.getDouble(name);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public int getInt(String name) {
        try {
            return map.getInt(name);
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public String getString(String name) {
        try {
            return map.getString(name);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public ReadableArray getArray(String name) {
        try {
            return map.getArray(name);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public ReadableMap getMap(String name) {
        try {
            return map.getMap(name);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public ReadableType getType(String name) {
        try {
            return map.getType(name);
        } catch (Exception e) {
            // A switch over the type then takes its null case for a missing key or an absent map.
            return ReadableType.Null;
        }
    }

    @Override
    public ReadableMapKeySetIterator keySetIterator() {
        return map.keySetIterator();
    }
}
