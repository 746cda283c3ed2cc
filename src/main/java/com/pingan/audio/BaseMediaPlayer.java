/*
 * Wraps one MediaPlayer created together with the object and routes prepare, start, pause, release
 * and volume calls through MediaPlayerHelper. start, pause, release and setVolume drop any
 * exception, while prepare returns false only on an IOException. release sets the released flag
 * that subclasses check before touching the player again.
 */
package com.pingan.audio;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * MediaPlayer基础类
 */
@SuppressWarnings("ALL")
public abstract class BaseMediaPlayer extends BaseAudioPlayer<MediaPlayer> {

    protected boolean released;
    protected MediaPlayer mediaPlayer = new MediaPlayer();

    public BaseMediaPlayer(Context context) {
        super(context);
    }

    /**
     * 调整播放音量
     */
    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        super.setVolume(leftVolume, rightVolume);
        try {
            MediaPlayerHelper.setVolume(mediaPlayer, leftVolume, rightVolume);
        } catch (Exception e) {
        }
    }

    public boolean prepare() {
        try {
            MediaPlayerHelper.prepare(mediaPlayer);
        } catch (IOException e) {
            return false;
        }
        return true;
    }

    public void start() {
        try {
            MediaPlayerHelper.start(mediaPlayer);
        } catch (Exception e) {
        }
    }

    public void pause() {
        try {
            MediaPlayerHelper.pause(mediaPlayer);
        } catch (Exception e) {
        }
    }

    public void release() {
        // Set before releasing so callbacks arriving afterward see it.
        released = true;
        try {
            MediaPlayerHelper.release(mediaPlayer);
        } catch (Exception e) {
        }
    }

}
