/*
 * Combines IMedRNBridge with IRNAudioPlayer; the module looks its delegate up by this type.
 */
package com.ixrovo.reactnative.consult.kit.plugin.audioplayer;

import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

public interface RNAudioPlayer extends IMedRNBridge, IRNAudioPlayer {
}
