/*
 * Holds the launch context and parameter map that a router receives.
 */
package com.pingan.plugin.rn.router;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * What a router gets: the context to open from and the page's named parameters.
 */
public class RouterParams {
    private final Context context;
    private final Map<String, Object> paramMap;

    public RouterParams(Context context, Map<String, Object> paramMap) {
        this.context = context;
        // A null map becomes an empty one, so getParamMap never returns null. A given map is kept,
        // not copied, so later changes by the caller show here.
        this.paramMap = paramMap == null ? new HashMap<String, Object>() : paramMap;
    }

    public Context getContext() {
        return context;
    }

    public Map<String, Object> getParamMap() {
        return paramMap;
    }
}
