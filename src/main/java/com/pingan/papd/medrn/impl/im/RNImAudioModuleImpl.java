/*
 * Handles audio playback requests for the IM plugin. playAudio resolves the given URL to a local
 * file path through AudioUtil. It passes the URL and that path to startAudioPlayback, or rejects
 * with code E_AUDIO_PATH when no path results. The other members take only the React context.
 */
package com.pingan.papd.medrn.impl.im;

import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.ixrovo.reactnative.consult.kit.plugin.im.audio.RNImAudioModule;
import com.pingan.papd.medrn.impl.im.util.AudioUtil;

public class RNImAudioModuleImpl implements RNImAudioModule {

    @Override
    public void playAudio(ReactContext reactContext, String audioUrl, Promise promise) {
        // Playback starts only when a local file path can be resolved; otherwise the promise is
        // rejected.
        String audioName = AudioUtil.getAudioFilePath(reactContext, audioUrl);
        // TextUtils.isEmpty treats a null path and an empty path alike, so both lead to the
        // rejection.
        if(!TextUtils.isEmpty(audioName)) {
            startAudioPlayback(reactContext, audioUrl, audioName, promise);
        } else {
            promise.reject("E_AUDIO_PATH", "No local audio file path for: " + audioUrl);
        }

    }

    /**
     * Receives both the original URL and the resolved local path, along with the promise from
     * playAudio.
     */
    private void startAudioPlayback(ReactContext reactContext, String audioUrl, String audioName, Promise promise) {

    }

    @Override
    public void initialize(ReactContext reactContext) {

    }

    @Override
    public void operation(ReactContext reactContext, String action, Object... arg) {

    }

    @Override
    public void stopPlaying(ReactContext reactContext) {

    }

    @Override
    public void pausePlaying(ReactContext reactContext) {

    }

    @Override
    public void resumePlaying(ReactContext reactContext) {

    }

    @Override
    public void startRecording(ReactContext reactContext) {

    }

    @Override
    public void stopRecording(ReactContext reactContext) {

    }


    @Override
    public void onDestroy(ReactContext reactContext) {

    }
}
