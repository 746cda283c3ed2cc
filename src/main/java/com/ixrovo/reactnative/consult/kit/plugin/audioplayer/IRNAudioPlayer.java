/*
 * Extends the base playback controls with two calls, one that builds a player from options and one
 * that prepares it.
 */
package com.ixrovo.reactnative.consult.kit.plugin.audioplayer;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;

public interface IRNAudioPlayer extends IRNBaseAudioPlayer {

    /**
     * 生成播放器
     */
    void createAudioPlayer(int input, ReadableMap options, Promise promise);

    /**
     * 准备播放
     */
    void prepareToPlay(int input, Promise promise);
}
