/*
 * Host contract behind JKNImAudioModule: one playback call that answers through a promise, and
 * five control calls that receive only the React context.
 */
package com.ixrovo.reactnative.consult.kit.plugin.im.audio;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;

/**
 * Voice messages of the chat: playing and recording.
 */
public interface RNImAudioModule extends IMedRNBridge {

    /**
     * audioUrl arrives exactly as JS sent it.
     */
    void playAudio(ReactContext reactContext, String audioUrl, Promise promise);

    void stopPlaying(ReactContext reactContext);

    void pausePlaying(ReactContext reactContext);

    void resumePlaying(ReactContext reactContext);

    void startRecording(ReactContext reactContext);

    void stopRecording(ReactContext reactContext);
}
