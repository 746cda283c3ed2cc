/*
 * JS-facing module for chat voice: initialize fetches the host's RNImAudioModule once, then each
 * @ReactMethod passes the application context, plus the URL and promise for playback, straight to
 * it.
 */
package com.ixrovo.reactnative.consult.kit.plugin.im.audio;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ixrovo.reactnative.consult.kit.bridge.BasicMedicJavaModule;

/**
 * Voice messages of the chat. Every call goes to the host's RNImAudioModule; without one it does nothing.
 */
public class JKNImAudioModule extends BasicMedicJavaModule<RNImAudioModule> {

    public static final String RN_NAME = "JKNImAudioModule";

    /**
     * Set in initialize via getImpl and read by every method; null means each call returns at its
     * guard.
     */
    private RNImAudioModule rNImAudioModule;

    public JKNImAudioModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return RN_NAME;
    }

    @Override
    public void initialize() {
        super.initialize();
        // Runs after super.initialize, so the lookup happens once per module instance rather than
        // on every call.
        rNImAudioModule = getImpl(RNImAudioModule.class);
    }

    /**
     * The only method here that takes a promise, so it alone can report a result back to JS; the
     * audio URL is passed on without checks.
     */
    @ReactMethod
    public void playAudio(String audioUrl, Promise promise) {
        if (rNImAudioModule != null) {
            rNImAudioModule.playAudio(getReactApplicationContext(), audioUrl, promise);
        }
    }

    /**
     * Stop, pause, resume and both recording calls take no arguments from JS and return nothing to
     * it.
     */
    @ReactMethod
    public void stopPlaying() {
        if (rNImAudioModule != null) {
            rNImAudioModule.stopPlaying(getReactApplicationContext());
        }
    }

    @ReactMethod
    public void pausePlaying() {
        if (rNImAudioModule != null) {
            rNImAudioModule.pausePlaying(getReactApplicationContext());
        }
    }

    @ReactMethod
    public void resumePlaying() {
        if (rNImAudioModule != null) {
            rNImAudioModule.resumePlaying(getReactApplicationContext());
        }
    }

    @ReactMethod
    public void startRecording() {
        if (rNImAudioModule != null) {
            rNImAudioModule.startRecording(getReactApplicationContext());
        }
    }

    @ReactMethod
    public void stopRecording() {
        if (rNImAudioModule != null) {
            rNImAudioModule.stopRecording(getReactApplicationContext());
        }
    }
}
