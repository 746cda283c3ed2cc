/*
 * Holds state shared by the audio players: the application context, the system AudioManager,
 * looping, mute and per-channel volume, and the listener slots that subclasses call from their
 * native callbacks. Volumes start at -1, meaning unset, and the volume getters then fall back to
 * the system music-stream volume as a fraction from 0 to 1.
 */
package com.pingan.audio;

import android.content.Context;
import android.media.AudioManager;

@SuppressWarnings("ALL")
public abstract class BaseAudioPlayer<T> implements IAudioPlayer<T> {

    protected AudioManager audioManager;
    protected Context context;
    protected boolean looping;
    protected boolean muted;
    /**
     * -1 marks no explicit volume; the getters treat any value not above 0 as unset.
     */
    protected float leftVolume = -1;
    protected float rightVolume = -1;
    protected OnPreparedListener preparedListener;
    protected OnCompletionListener completionListener;
    protected OnErrorListener errorListener;
    protected OnSeekCompleteListener seekCompleteListener;
    protected OnLoadCompleteListener loadCompleteListener;

    public BaseAudioPlayer(Context context) {
        // Stores the application context rather than the one passed in, so the player's lifetime
        // is not tied to it.
        this.context = context.getApplicationContext();
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public void setOnPreparedListener(OnPreparedListener onPreparedListener) {
        this.preparedListener = onPreparedListener;
    }

    public void setOnCompletionListener(OnCompletionListener onCompletionListener) {
        this.completionListener = onCompletionListener;
    }

    public void setOnErrorListener(OnErrorListener onErrorListener) {
        this.errorListener = onErrorListener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
        this.seekCompleteListener = onSeekCompleteListener;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isMuted() {
        return muted;
    }

    /**
     * 获取当前系统媒体音量 0 ~ 1
     */
    public float getVolume() {
        // While muted this reports 0 whatever the system volume is.
        if (muted) return 0.0f;
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example: current 5 of max 15 gives about 0.333; float division avoids integer division
        // truncating it to 0.
        return (float) currentVolume / (float) maxVolume;
    }

    public float getLeftVolume() {
        // An explicit value above 0 is used unless muted; a stored 0 or the initial -1 yields the
        // system volume instead.
        return (!isMuted() && leftVolume > 0) ? leftVolume : getVolume();
    }

    public float getRightVolume() {
        return (!isMuted() && rightVolume > 0) ? rightVolume : getVolume();
    }

    /**
     * 调整音量 0 ~ 1
     */
    public void setVolume(float leftVolume, float rightVolume) {
        // Only stores the values; subclasses apply them to their native player.
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
    }

}
