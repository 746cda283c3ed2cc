/*
 * Exposes the queue audio player to JavaScript as a React Native module named
 * JKNAudioQueuePlayerModule, and forwards each bridged call, with its arguments and promise
 * unchanged, to an RNQueueAudioPlayer implementation. The implementation is fetched in
 * initialize() by its interface type and stored in a field. Any call that arrives while that field
 * is null returns without using the promise. Because the module implements RNQueueAudioPlayer too,
 * the language requires it to carry the same method set as its delegate.
 */
package com.ixrovo.reactnative.consult.kit.plugin.audioplayer;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class JKNAudioQueuePlayerModule extends BasicMedicJavaModule<RNQueueAudioPlayer> implements RNQueueAudioPlayer {

    public final static String RN_NAME = "JKNAudioQueuePlayerModule";

    /**
     * Null until initialize() assigns it; every forwarding method checks it first.
     */
    private RNQueueAudioPlayer audioPlayer;

    public JKNAudioQueuePlayerModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public void initialize() {
        super.initialize();
        audioPlayer = getImpl(RNQueueAudioPlayer.class);
    }


    @Override
    public String getName() {
        // JavaScript reaches this module through NativeModules under this exact name.
        return RN_NAME;
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // JavaScript reads these constants on the module object; the one entry maps a key to the
        // event emitter name string.
        final Map<String, Object> constants = new HashMap<>();
        constants.put(
                "JKNAudioQueuePlayerPlayFinishedEventEmitter",
                "AudioQueuePlayerPlayFinishedEventEmitter"
        );
        return constants;
    }

    @Override
    @ReactMethod
    public void volume(double volume, int input, Promise promise) {
        if (audioPlayer != null) {
            audioPlayer.volume(volume, input, promise);
        }
    }

    @Override
    @ReactMethod
    public void rate(double rate, int input, Promise promise) {
        if (audioPlayer != null) {
            audioPlayer.rate(rate, input, promise);
        }
    }

    @Override
    @ReactMethod
    public void play(int input, Promise promise) {
        if (audioPlayer != null) {
            audioPlayer.play(input, promise);
        }
    }

    @Override
    @ReactMethod
    public void pause(int input, Promise promise) {
        if (audioPlayer != null) {
            audioPlayer.pause(input, promise);
        }
    }

    @Override
    @ReactMethod
    public void stop(int input, Promise promise) {
        if (audioPlayer != null) {
            audioPlayer.stop(input, promise);
        }
    }

    @Override
    @ReactMethod
    public void createQueuePlayer(int input, ReadableMap options, Promise promise) {
        // A null delegate turns creation into a no-op that never settles the promise.
        if (audioPlayer != null) {
            audioPlayer.createQueuePlayer(input, options, promise);
        }
    }

    @Override
    public void operation(ReactContext reactApplicationContext, String operationCode, Object... arguments) {

    }

    @Override
    public void onDestroy(ReactContext reactApplicationContext) {

    }

    @Override
    public void initialize(ReactContext reactApplicationContext) {

    }
}
