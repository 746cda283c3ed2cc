/*
 * Process-wide singleton that answers whether a main-page module id is a key of a concurrent
 * hidden-module map, logging each hit.
 */
package com.pingan.papd.medical.mainpage.cache;

import com.pingan.devlog.DLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HideModuleCache {
    private static HideModuleCache instance = new HideModuleCache();
    private Map<String, String> hiddenModules = new ConcurrentHashMap<>();

    public static HideModuleCache getInstance() {
        return instance;
    }

    public boolean isHidden(String mpModule) {
        boolean hidden = false;
        // ConcurrentHashMap rejects null keys, so passing a null module id throws
        // NullPointerException rather than returning false.
        if (hiddenModules.containsKey(mpModule)) {
            hidden = true;
            DLog.tag("HideModuleCache").info("Find hide main page module:" + mpModule);
        }
        return hidden;
    }
}
