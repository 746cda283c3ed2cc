/*
 * Static helpers for audio volume and screen brightness. Volume comes from the AudioManager music
 * stream; brightness is read from the system setting but written only to the activity window, so
 * getBrightness does not reflect setBrightness.
 */
package com.ixrovo.reactnative.consult.kit.plugin.video;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

public final class VolumeBrightnessHelper {

    public static Volume getVolume(Activity activity) {
        AudioManager audioManager =(AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The constructor takes the maximum first, then the current level.
        return new Volume(maxVolume, currentVolume);
    }

    public static int getBrightness(Activity activity) {
        // Reads the system setting, not the window value; 125 is used when the setting is missing.
        // The stored value is returned as is, so a full 255 reads as 255.
        return Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 125);
    }

    public static void setBrightness(Activity activity, int brightness) {
        // Window attributes are changed on the UI thread, so the work is posted there and this
        // method returns before it runs.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int retBrightness = brightness;
                // Clamps to 0..255: -5 becomes 0 and 300 becomes 255.
                if (brightness <= 0) {
                    retBrightness = 0;
                } else if (brightness >= 255) {
                    retBrightness = 255;
                }
                Window window = activity.getWindow();
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // Scales to the window's 0.0 to 1.0 range: 128 gives about 0.502, 255 gives 1.0
                // and 0 gives 0.0.
                layoutParams.screenBrightness = retBrightness / 255.0f;
                window.setAttributes(layoutParams);
            }
        });
    }

    /**
     * Fields are package-private, so JKNVolumeBrightnessManager reads them directly.
     */
    public static class Volume {
        int maxVolume;
        int volume;

        public Volume(int maxVolume, int volume) {
            this.maxVolume = maxVolume;
            this.volume = volume;
        }
    }
}
