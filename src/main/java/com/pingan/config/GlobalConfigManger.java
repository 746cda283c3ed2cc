/*
 * Wraps a HashMap as a typed key-value store; each create() call returns a new instance with its
 * own separate map.
 */
package com.pingan.config;

import java.util.HashMap;
import java.util.Map;

/**
 * @desc - 配置管理
 */
public class GlobalConfigManger<K, V> {
    private Map<K, V> store = new HashMap<>();

    public static <K, V> GlobalConfigManger<K, V> create() {
        return new GlobalConfigManger<>();
    }

    public void put(K key, V value) {
        store.put(key, value);
    }

    public V get(K key) {
        return store.get(key);
    }
}
