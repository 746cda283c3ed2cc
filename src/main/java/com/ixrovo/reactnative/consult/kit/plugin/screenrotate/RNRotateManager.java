/*
 * Bridge type that JKNRotateManager looks up with getImpl; it adds no methods of its own.
 */
package com.ixrovo.reactnative.consult.kit.plugin.screenrotate;

import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

public interface RNRotateManager extends IMedRNBridge, IRNRotateManager{
}
