/*
 * Combines IMedRNBridge with IRNQueueAudioPlayer; the queue module looks its delegate up by this
 * type.
 */
package com.ixrovo.reactnative.consult.kit.plugin.audioplayer;

import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

public interface RNQueueAudioPlayer extends IMedRNBridge, IRNQueueAudioPlayer {
}
