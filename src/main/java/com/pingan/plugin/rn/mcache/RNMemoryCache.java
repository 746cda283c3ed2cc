/*
 * Holds the process-wide string cache in one eagerly created instance. A ConcurrentHashMap lets
 * bridge threads share it without locks, and it throws NullPointerException for a null key or
 * value.
 */
package com.pingan.plugin.rn.mcache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * ReactNative内存缓存
 */

public class RNMemoryCache {
    private static RNMemoryCache instance = new RNMemoryCache();

    private Map<String,String> cache = new ConcurrentHashMap<>();

    public static RNMemoryCache getInstance(){
        return instance;
    }

    public void put(String key,String val){
        cache.put(key,val);
    }

    public String get(String key){
        return cache.get(key);
    }

    public String remove(String key){
        return cache.remove(key);
    }

    public void clear(){
        cache.clear();
    }

}
