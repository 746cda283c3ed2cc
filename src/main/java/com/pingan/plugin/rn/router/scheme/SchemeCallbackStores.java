/*
 * Process-wide store, held as a single enum constant, that maps a previous-page key to a callback
 * in a concurrent map; remove hands the callback back and drops it.
 */
package com.pingan.plugin.rn.router.scheme;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public enum SchemeCallbackStores {

    Instance;

    private Map<String, Object> mSchemeCallbacks = new ConcurrentHashMap<>();

    public void put(String lastPageKey, Object callback){
        mSchemeCallbacks.put(lastPageKey,callback);
    }

    public Object remove(String lastPageKey){
        return mSchemeCallbacks.remove(lastPageKey);
    }


}
