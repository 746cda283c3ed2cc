package com.ixrovo.reactnative.consult.kit.plugin.mcache;

import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

/**
 * @description 存取本地缓存
 */
public interface RNKLocalCache extends IMedRNBridge, ILocalCache {
}
