/*
 * Keeps one lazily made instance for the process, built on the application context. playBeep looks
 * at the ringer mode, then plays a 150 ms beep on the notification stream at the tone generator's
 * full volume.
 */
package com.ixrovo.usercenter.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;

/** Plays the app's short prompt sounds (a system beep tone). */
public class AndroidMusicPool {

    private static AndroidMusicPool instance;

    private final AudioManager audioManager;

    private AndroidMusicPool(Context context) {
        // The application context keeps this long-lived object from holding on to an activity.
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * synchronized ensures that only one instance is made; the contexts of later calls are
     * ignored.
     */
    public static synchronized AndroidMusicPool getInstance(Context context) {
        if (instance == null) {
            instance = new AndroidMusicPool(context);
        }
        return instance;
    }

    /** One short beep, unless the ringer is not in normal mode. */
    public void playBeep() {
        // Silent and vibrate modes mute the beep; with no AudioManager it still plays.
        if (audioManager != null && audioManager.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            return;
        }
        ToneGenerator tone = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME);
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150);
    }
}
