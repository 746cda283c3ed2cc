/*
 * Bridge type combining IMedRNBridge with the unZip contract; JKNUnZip requests it through
 * getImpl.
 */
package com.ixrovo.reactnative.consult.kit.plugin.unzip;

import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

public interface RNKUnZip extends IMedRNBridge, IRNKUnZip {
}
