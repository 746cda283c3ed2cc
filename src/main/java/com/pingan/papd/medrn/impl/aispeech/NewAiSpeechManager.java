/*
 * Connects speech recognition and text-to-speech, driven through YzsUtil, to React Native by
 * emitting USCCallbackEventName device events. A single instance, created eagerly, holds one ASR
 * listener and one player callback. Each start call rebinds these to the caller's control id and
 * ReactContext, which they hold only weakly. Volume changes are passed on to registered
 * VolumeListeners. The recording paths are fixed once in the static block: startAsrWithSave writes
 * raw audio to the origin PCM file, and convertRecording later converts that file to AMR.
 */
package com.pingan.papd.medrn.impl.aispeech;

import android.text.TextUtils;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.ixrovo.speech.IPlayerCallback;
import com.ixrovo.speech.UnisoundSpeech.UnisoundAsr;
import com.ixrovo.speech.tools.YzsUtil;
import com.ixrovo.support.logger.PajkLogger;
import com.pingan.BaseApplication;
import com.pingan.papd.medrn.impl.aispeech.convert.FileUtils;
import com.pingan.papd.medrn.impl.aispeech.convert.VoiceConvertUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public final class NewAiSpeechManager {
    /**
     * One shared instance serves every recognition session. setControl retargets it, so each new
     * start call sends later results to the newest control id and context.
     */
    private static class IAsrResultListener implements UnisoundAsr.IAsrResultListener {
        private String asrControlId;
        private WeakReference<ReactContext> contextRef;

        private IAsrResultListener() {
            this.contextRef = new WeakReference(null);
        }

        void setControl(String asrControlId, ReactContext context) {
            this.asrControlId = asrControlId;
            this.contextRef = new WeakReference(context);
        }

        @Override
        public void OnAsrResult(boolean isContinue, UnisoundAsr.AsrResultType strType, String strAsr, String strSessionId) {
            // The context is held weakly, so once it has been collected, results are dropped
            // silently instead of emitted.
            if (this.contextRef.get() != null) {
                WritableMap event;
                try {
                    event = Arguments.createMap();
                    event.putString("asrControlId", this.asrControlId);
                    event.putString("eventType", "onRecognizeResult");
                    event.putString("strType", strType.name());
                    event.putString("asrText", strAsr);
                    event.putString("sessionId", strSessionId);
                    // Any failure while building or emitting the event is printed and ignored.
                    this.contextRef.get().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("USCCallbackEventName", event);
                    logResult(strType, strAsr, strSessionId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void logResult(UnisoundAsr.AsrResultType AsrResultClass, String asrText, String sessionId) {
            try {
                // Only VOICE_FULL results are logged. The logged sessionId comes from
                // YzsUtil.getLastSessionId, not from the callback's argument.
                if (UnisoundAsr.AsrResultType.VOICE_FULL == AsrResultClass) {
                    JSONObject object = new JSONObject();
                    object.put("asrControlId", this.asrControlId);
                    object.put("eventType", "onRecognizeResult");
                    object.put("strType", AsrResultClass.name());
                    object.put("asrText", asrText);
                    object.put("sessionId", YzsUtil.getLastSessionId());
                    PajkLogger.info("OnAsrResult", object.toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onAsrErrorResult(int errorCode, String errorMsg) {
        }
    }

    /**
     * Shared TTS callback, retargeted by startTts in the same way as the ASR listener. Each
     * playback event becomes a USCCallbackEventName event tagged with ttsControlId.
     */
    private static class PlayerCallback implements IPlayerCallback {
        private String controlId;
        private WeakReference<ReactContext> contextRef;

        private PlayerCallback() {
            this.contextRef = new WeakReference(null);
        }

        void setControl(String controlId, ReactContext context) {
            this.controlId = controlId;
            this.contextRef = new WeakReference(context);
        }

        @Override
        public void onInitialized() {
        }

        @Override
        public void onStart() {
            if (this.contextRef.get() != null) {
                WritableMap event = Arguments.createMap();
                event.putString("ttsControlId", this.controlId);
                event.putString("eventType", "onSynthesizeEvent");
                // onStart, onStop and onCompleted send the same onSynthesizeEvent shape and differ
                // only in this numeric type.
                event.putInt("type", 2106);
                this.contextRef.get().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("USCCallbackEventName", event);
            }
        }

        @Override
        public void onStop() {
            if (this.contextRef.get() != null) {
                WritableMap event = Arguments.createMap();
                event.putString("ttsControlId", this.controlId);
                event.putString("eventType", "onSynthesizeEvent");
                event.putInt("type", 2108);
                this.contextRef.get().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("USCCallbackEventName", event);
            }
        }

        @Override
        public void onCompleted() {
            if (this.contextRef.get() != null) {
                WritableMap event = Arguments.createMap();
                event.putString("ttsControlId", this.controlId);
                event.putString("eventType", "onSynthesizeEvent");
                event.putInt("type", 2107);
                this.contextRef.get().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("USCCallbackEventName", event);
            }
        }

        @Override
        public void onError(int errorCode, String errorMsg) {
            if (this.contextRef.get() != null) {
                WritableMap event = Arguments.createMap();
                event.putString("ttsControlId", this.controlId);
                // Errors use a separate eventType and carry the engine's code and message in place
                // of a type.
                event.putString("eventType", "onSynthesizeError");
                event.putInt("errorCode", errorCode);
                event.putString("errorMsg", errorMsg);
                this.contextRef.get().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("USCCallbackEventName", event);
            }
        }

        @Override
        public void onRelease() {
        }
    }

    /**
     * Assigned in the static block after the paths are set, so the constructor's engine
     * registration runs when the class first loads.
     */
    public static NewAiSpeechManager instance;
    private static String recordDir;
    private static String tempPcmPath;
    private static String originPcmPath;
    private static String amrPath;
    private IAsrResultListener asrResultListener = new IAsrResultListener();
    private PlayerCallback playerCallback = new PlayerCallback();
    private ArrayList<VolumeListener> volumeListeners = new ArrayList();
    /**
     * Registered with the engine once, in the constructor. Each volume value is passed to every
     * listener in registration order.
     */
    private UnisoundAsr.IAsrVolumeChangeListener volumeChangeListener = new UnisoundAsr.IAsrVolumeChangeListener() {
        @Override
        public void OnVolumeChange(int value) {
            Iterator it = NewAiSpeechManager.this.volumeListeners.iterator();
            while (it.hasNext()) {
                ((VolumeListener) it.next()).onVolumeChange(value);
            }
        }
    };

    static {
        String recorDir;
        // Falls back to the cache directory when no external files directory is returned. All
        // three files live in a record subdirectory of the chosen base.
        File externalDate = BaseApplication.getContext().getExternalFilesDir(null);
        if (externalDate == null) {
            externalDate = BaseApplication.getContext().getCacheDir();
        }
        recorDir = externalDate.getAbsolutePath();
        recordDir = recorDir + File.separator + "record";
        originPcmPath = recordDir + File.separator + "orign.pcm";
        amrPath = recordDir + File.separator + "record.amr";
        tempPcmPath = recordDir + File.separator + "tempRecord.pcm";
        // FileUtils.prepareFile is called once for each path at class load, before any recording
        // or conversion uses them.
        FileUtils.prepareFile(originPcmPath);
        FileUtils.prepareFile(tempPcmPath);
        FileUtils.prepareFile(amrPath);
        instance = new NewAiSpeechManager();
    }

    private NewAiSpeechManager() {
        try {
            // Failures here are only printed, so construction and class loading still complete.
            YzsUtil.SetPlayTTSMode(false);
            YzsUtil.SetAsrVolumeChangeListener(this.volumeChangeListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void addVolumeListener(VolumeListener listener) {
        try {
            // Null and already-registered listeners are ignored, so each listener is notified at
            // most once per volume change.
            if (listener != null) {
                if (!this.volumeListeners.contains(listener)) {
                    this.volumeListeners.add(listener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void removeVolumeListener(VolumeListener listener) {
        try {
            if (this.volumeListeners.contains(listener)) {
                this.volumeListeners.remove(listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startAsr(ReactContext context, String asrControlId) {
        try {
            // Nothing starts when context is null or asrControlId is empty.
            if (context != null) {
                if (!TextUtils.isEmpty(asrControlId)) {
                    this.asrResultListener.setControl(asrControlId, context);
                    YzsUtil.StartASR(this.asrResultListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void cancelAsr() {
        try {
            YzsUtil.CancelASR();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopAsr() {
        try {
            YzsUtil.StopASR();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startTts(ReactContext context, String tts, String ttsControlId) {
        try {
            // Recognition is stopped before anything else, even when tts is empty or context is
            // null and nothing is played.
            stopAsr();
            if (!TextUtils.isEmpty(tts)) {
                if (context != null) {
                    this.playerCallback.setControl(ttsControlId, context);
                    YzsUtil.setIPlayerCallback(this.playerCallback);
                    YzsUtil.PlayTTS(tts);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopTts() {
        try {
            YzsUtil.StopPlayTTS();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopTtsSafely() {
        try {
            stopTts();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like startAsr, but the engine also saves the raw audio to the origin PCM file, which
     * convertRecording reads.
     */
    public void startAsrWithSave(ReactContext context, String asrControlId) {
        try {
            if (context != null) {
                if (!TextUtils.isEmpty(asrControlId)) {
                    this.asrResultListener.setControl(asrControlId, context);
                    YzsUtil.StartASRWithSaveAudio(originPcmPath, this.asrResultListener);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void convertRecording(Callback successCb, Callback failCb) {
        try {
            // Converts the saved PCM file to the AMR path, passing the temp PCM path as the third
            // argument. The callbacks report the outcome; an exception thrown here is only
            // printed, and this method calls neither callback.
            VoiceConvertUtil.convert(originPcmPath, amrPath, tempPcmPath, successCb, failCb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
