/*
 * Combines the bridge type and the download contract into the type JKNDownloadModule looks up.
 */
package com.ixrovo.reactnative.consult.kit.plugin.download;

import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

public interface RNKDownload extends IMedRNBridge, IKDownload {

}
