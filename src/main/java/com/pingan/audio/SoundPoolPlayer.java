package com.pingan.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

@SuppressWarnings("ALL")
public class SoundPoolPlayer extends BaseAudioPlayer<SoundPool> {

    private SoundPool soundPool;

    private Map<String, Integer> soundIds = new HashMap<String, Integer>();

    private int loadSound(String assetSrc) {
        int soundId = 0;
        if (assetSrc != null) {
            soundId = soundPool.load(assetSrc, 1);
            soundIds.put(assetSrc, soundId);
        }
        return soundId;
    }

    /**
     * 如果已经加载，则播放音频，否则加载音频
     */
    public int playSound(String assetSrc) {
        // An unknown path gives null and is loaded below.
        Integer soundId = soundIds.get(assetSrc);
        // Only a stored id above 0 counts as loaded, as in SingleSoundPoolPlayer.
        if (soundId != null && soundId > 0) {
            playLoaded(soundId);
            return soundId;
        } else {
            return loadSound(assetSrc);
        }
    }

    /**
     * 播放已加载的音频
     */
    public boolean playLoaded(int soundId) {
        return soundPool.play(soundId, getLeftVolume(), getRightVolume(), 1, 0, 1.0f) > 0;
    }

    protected SoundPoolPlayer(Context context) {
        super(context);
        // Several sounds may play at once; each load-complete event is forwarded to this player.
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 100);
        LoadCompleteForwarder forwarder = new LoadCompleteForwarder();
        forwarder.player = this;
        soundPool.setOnLoadCompleteListener(forwarder);
    }

    @SuppressWarnings("ALL")
    static class LoadCompleteForwarder implements SoundPool.OnLoadCompleteListener {

        /**
         * Set by the player's constructor before any load can complete.
         */
        SoundPoolPlayer player;

        @Override
        public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
            // The boolean result is ignored, so nothing is auto-played from this listener.
            if (player.loadCompleteListener != null)
                player.loadCompleteListener.onLoadComplete(sampleId, status);
        }

    }
}
