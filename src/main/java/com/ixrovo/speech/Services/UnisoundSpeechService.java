/*
 * Speaks texts through Android's TextToSpeech and reports progress to at most one registered
 * callback. The engine starts asynchronously in onCreate. Until its init listener reports success,
 * PlayTTS only keeps the latest text, and that text is spoken once init succeeds. Every event goes
 * through notifyCallback or notifyError, which read the callback field once and do nothing when
 * none is registered.
 */
package com.ixrovo.speech.Services;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

/**
 * The app's speech service: it speaks texts with the device's text-to-speech engine (standing in
 * for the speech vendor's engine) and reports the player's progress to one callback.
 */
public class UnisoundSpeechService extends Service {
    private TextToSpeech tts;
    /**
     * Stays false if init fails, and in that case texts only wait in pending.
     */
    private boolean ready;
    /**
     * Only the latest text sent before the engine is ready; an earlier one is overwritten.
     */
    private String pending;
    private TTsBuilder params = new TTsBuilder();
    private ITtsPlayCallBackAidlInterface callback;
    /**
     * Makes each utterance id unique: tts-1, tts-2, and so on.
     */
    private int utterance;

    private final ISpeechProvideAidlInterface.Stub binder = new ISpeechProvideAidlInterface.Stub() {
        @Override
        public void initTTSParams(TTsBuilder builder) {
            if (builder != null) {
                params = builder;
                applyParams();
            }
        }

        @Override
        public void PlayTTS(String text) {
            if (TextUtils.isEmpty(text)) {
                return;
            }
            if (!ready) {
                pending = text;
                return;
            }
            speak(text);
        }

        @Override
        public void StopPlayTTS() {
            // Clearing pending keeps a stop sent before the engine is ready from letting that text
            // be spoken later.
            pending = null;
            if (tts != null) {
                tts.stop();
            }
            notifyCallback(2);
        }

        @Override
        public void addPlayerCallback(ITtsPlayCallBackAidlInterface cb) {
            callback = cb;
            // A callback added after init would otherwise never receive onInitialized, so it gets
            // it here.
            if (ready) {
                notifyCallback(0);
            }
        }

        @Override
        public void removePlayerCallback() {
            callback = null;
        }

        @Override
        public void setPlayRoler(String player) {
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        tts = new TextToSpeech(this, status -> {
            // Any status other than SUCCESS leaves ready false and is reported as an error, with
            // the status as the code.
            ready = status == TextToSpeech.SUCCESS;
            if (!ready) {
                notifyError(status, "text-to-speech engine unavailable");
                return;
            }
            // Reapplies rate and pitch now that the engine works, which covers settings sent while
            // it was still starting.
            applyParams();
            tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
                @Override
                public void onStart(String utteranceId) {
                    notifyCallback(1);
                }

                @Override
                public void onDone(String utteranceId) {
                    notifyCallback(3);
                }

                @Override
                public void onError(String utteranceId) {
                    notifyError(TextToSpeech.ERROR, "speaking failed");
                }
            });
            notifyCallback(0);
            // The text held back during start-up is spoken only after onInitialized has been sent.
            if (pending != null) {
                speak(pending);
                pending = null;
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        if (tts != null) {
            tts.shutdown();
        }
        notifyCallback(4);
        super.onDestroy();
    }

    private void applyParams() {
        if (tts == null) {
            return;
        }
        // Maps 0-100 onto the engine's rate multiplier, with 50 as normal: 50 gives 1.0, 100 gives
        // 2.0 and 25 gives 0.5. A value of 0 is raised to 1 and gives 0.02, so the rate never
        // reaches zero. Pitch uses the same mapping.
        tts.setSpeechRate(Math.max(1, params.getSpeed()) / 50f);
        tts.setPitch(Math.max(1, params.getPitch()) / 50f);
    }

    private void speak(String text) {
        Bundle extras = new Bundle();
        // Volume is set per utterance on a 0.0-1.0 scale: 50 gives 0.5, and anything above 100 is
        // capped at 1.0.
        extras.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, Math.min(100, params.getVolume()) / 100f);
        // QUEUE_FLUSH drops whatever is playing or queued, so a new text cuts off the current one.
        tts.speak(text, TextToSpeech.QUEUE_FLUSH, extras, "tts-" + (++utterance));
    }

    /**
     * 0 initialized, 1 start, 2 stop, 3 completed, 4 release.
     */
    private void notifyCallback(int event) {
        // Reading the field once means a removePlayerCallback that runs between the null check and
        // the call can't make the call hit null.
        ITtsPlayCallBackAidlInterface cb = callback;
        if (cb == null) {
            return;
        }
        try {
            switch (event) {
                case 0: cb.onInitialized(); break;
                case 1: cb.onStart(); break;
                case 2: cb.onStop(); break;
                case 3: cb.onCompleted(); break;
                // Event 4 and any other value not listed both arrive as onRelease.
                default: cb.onRelease(); break;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private void notifyError(int code, String message) {
        ITtsPlayCallBackAidlInterface cb = callback;
        if (cb != null) {
            try {
                cb.onError(code, message);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
