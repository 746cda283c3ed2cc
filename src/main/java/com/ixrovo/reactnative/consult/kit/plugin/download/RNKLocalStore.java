/*
 * Combines the bridge type and the store contract into the type JKNDownloadStoreModule looks up.
 */
package com.ixrovo.reactnative.consult.kit.plugin.download;

import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

public interface RNKLocalStore extends IMedRNBridge, IRNKLocalStore {
}
