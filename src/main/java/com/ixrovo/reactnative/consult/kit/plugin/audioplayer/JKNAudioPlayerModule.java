/*
 * Exposes the audio player to JavaScript as a React Native module named JKNAudioPlayerModule, and
 * forwards every bridged call, with its arguments and promise unchanged, to an RNAudioPlayer
 * implementation. That implementation is fetched in initialize() by its interface type and kept in
 * a field. Calls made before initialize() runs, or after the lookup yields null, return without
 * touching the promise. The module also implements RNAudioPlayer itself, so the language requires
 * it to carry the same method set as the delegate it forwards to.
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

public class JKNAudioPlayerModule extends BasicMedicJavaModule<RNAudioPlayer> implements RNAudioPlayer {

    public final static String RN_NAME = "JKNAudioPlayerModule";

    /**
     * Stays null until initialize() assigns it, and each forwarding method checks it before
     * delegating.
     */
    private RNAudioPlayer audioPlayer;

    public JKNAudioPlayerModule(ReactApplicationContext context) {
        super(context);
    }

    @Override
    public void initialize() {
        super.initialize();
        audioPlayer = getImpl(RNAudioPlayer.class);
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
                "JKNAudioPlayerPlayFinishedEventEmitter",
                "AudioPlayerPlayFinishedEventEmitter"
        );
        return constants;
    }

    @Override
    @ReactMethod
    public void createAudioPlayer(int input, ReadableMap options, Promise promise) {
        // With a null delegate the call returns at once and the promise is neither resolved nor
        // rejected.
        if (audioPlayer != null) {
            audioPlayer.createAudioPlayer(input, options, promise);
        }

    }

    @Override
    @ReactMethod
    public void prepareToPlay(int input, Promise promise) {
        if (audioPlayer != null) {
            audioPlayer.prepareToPlay(input, promise);
        }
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
    public void operation(ReactContext reactApplicationContext, String operationCode, Object... arguments) {

    }

    @Override
    public void onDestroy(ReactContext reactApplicationContext) {

    }

    @Override
    public void initialize(ReactContext reactApplicationContext) {

    }
}
