/*
 * Mutable event holding a tab index, an integer type and a parameter map, built fluently through
 * of() and the with* setters, each returning the same instance. Parameter keys added later
 * overwrite earlier ones.
 */
package com.ixrovo.hm.sdk.android.event;

import java.util.HashMap;
import java.util.Map;

public class PageTabChangeEvent {
    public int index;
    public int type;
    public Map<String, Object> params = new HashMap<>();

    public static PageTabChangeEvent of() {
        return new PageTabChangeEvent();
    }

    public PageTabChangeEvent withType(int type) {
        this.type = type;
        return this;
    }

    public PageTabChangeEvent withIndex(int index) {
        this.index = index;
        return this;
    }

    public PageTabChangeEvent withParams(String key, Object value) {
        this.params.put(key, value);
        return this;
    }

    public PageTabChangeEvent withParams(Map<String, Object> map) {
        this.params.putAll(map);
        return this;
    }
}
