/*
 * Declares the bridge contract for putting text on the pasteboard, with a Promise handed to the
 * implementation.
 */
package com.ixrovo.reactnative.consult.kit.plugin.copy;

import com.facebook.react.bridge.Promise;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

public interface RNSetPasteboard extends IMedRNBridge {

    void updatePasteboard(String data, Promise promise);
}
