/*
 * Shares the base playback controls, but the player is built through a queue-specific creation
 * call that takes options.
 */
package com.ixrovo.reactnative.consult.kit.plugin.audioplayer;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

public interface IRNQueueAudioPlayer extends IRNBaseAudioPlayer {


    /**
     * 生成播放器
     */
    void createQueuePlayer(int input, ReadableMap options, Promise promise);

}
