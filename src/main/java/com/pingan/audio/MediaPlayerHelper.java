/*
 * Provides static wrappers over MediaPlayer calls: each does nothing for a null player and
 * otherwise forwards the call unchanged.
 */
package com.pingan.audio;

import android.media.MediaPlayer;

import java.io.IOException;

@SuppressWarnings("ALL")
public class MediaPlayerHelper {

    public static void start(MediaPlayer player) {
        if (player != null) player.start();
    }

    public static void prepare(MediaPlayer player) throws IOException {
        if (player != null) player.prepare();
    }

    public static void pause(MediaPlayer player) {
        if (player != null) player.pause();
    }

    public static void setVolume(MediaPlayer player, float leftVolume, float rightVolume) {
        if (player != null) player.setVolume(leftVolume, rightVolume);
    }

    /**
     * 停止并释放播放资源
     */
    public static void release(MediaPlayer player) {
        if (player != null) {
            // stop() is called only while playing, then release() frees the native player, which
            // cannot be used afterward.
            if (player.isPlaying()) player.stop();
            player.release();
        }
    }

}
