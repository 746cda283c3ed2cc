/*
 * Playback controls shared by the single and queue players; each method returns void and receives
 * a React Native Promise in place of a return value.
 */
package com.ixrovo.reactnative.consult.kit.plugin.audioplayer;

import com.facebook.react.bridge.Promise;

public interface IRNBaseAudioPlayer {
    /**
     * 设置音量
     */
    void volume(double volume, int input, Promise promise);


    /**
     * 设置倍率
     */
    void rate(double rate, int input, Promise promise);

    /**
     * 播放
     */
    void play(int input, Promise promise);

    /**
     * 暂停
     */
    void pause(int input, Promise promise);

    /**
     * 停止
     */
    void stop(int input, Promise promise);


}
