/*
 * Plays short sounds through a SoundPool that holds one stream and is rebuilt for every newly
 * loaded sound. loadSound releases the old pool, clears the path-to-id map, loads the path and
 * plays it once the pool reports the load complete, unless the load listener returns false.
 * loadOrPlay plays a path whose id is still in the map and otherwise goes through loadSound, so
 * switching sounds discards earlier ids.
 */
package com.pingan.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;
import java.util.Map;

/**
 * 音效池播放器
 */
@SuppressWarnings("ALL")
public class SingleSoundPoolPlayer extends BaseAudioPlayer<SoundPool> {

    private SoundPool soundPool;

    /**
     * Maps each loaded path to its id in the current pool.
     */
    private Map<String, Integer> soundIds = new HashMap<String, Integer>();
    private String lastLoadedPath;

    public int loadSound(String assetSrc) {
        // The old pool is released before a new one replaces it, and the map is cleared because
        // its ids belong to the old pool.
        release();
        soundIds.clear();
        // A maxStreams of 1 allows only one sound at a time on the music stream.
        soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 100);
        int soundId = loadIntoPool(assetSrc);
        bindListeners();
        return soundId;
    }

    private int loadIntoPool(String assetSrc) {
        // A null path loads nothing and returns 0, which loadOrPlay treats as not loaded.
        int soundId = 0;
        if (assetSrc != null) {
            lastLoadedPath = assetSrc;
            soundId = soundPool.load(assetSrc, 1);
            soundIds.put(assetSrc, soundId);
        }
        return soundId;
    }

    /**
     * 如果未加载，则加载音频并播放
     * 如果已经加载，则播放音频
     */
    public int loadOrPlay(String assetSrc) {
        int soundId = getSoundId(assetSrc);
        // An id above 0 means the path is in the map for the current pool; 0 means it is not.
        if (soundId > 0) {
            playLoaded(soundId);
            return soundId;
        } else {
            return loadSound(assetSrc);
        }
    }

    public int getSoundId(String assetSrc) {
        try {
            // A missing key yields null, and unboxing it throws a NullPointerException that is
            // caught here to return 0.
            return soundIds.get(assetSrc);
        } catch (Exception e) {
            return 0;
        }
    }

    private void bindListeners() {
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                boolean preparedFlag = true;
                if (loadCompleteListener != null) {
                    preparedFlag = loadCompleteListener.onLoadComplete(sampleId, status);
                }
                // A listener returning false keeps the sound loaded but silent; with no listener
                // every load plays at once, and status is not checked.
                if (preparedFlag) {
                    playLoaded(sampleId);
                }
            }
        });
    }

    /**
     * 播放已加载的音频
     */
    public boolean playLoaded(int soundId) {
        try {
            // Volumes come from the base getters, so unset values follow the system music volume;
            // priority 1, no repeat, normal rate, and play returns 0 on failure, hence the > 0
            // test.
            return soundPool.play(soundId, getLeftVolume(), getRightVolume(), 1, 0, 1.0f) > 0;
        } catch (Exception e) {
            // Any exception, such as a call before the first loadSound while soundPool is still
            // null, returns false.
            return false;
        }
    }

    /**
     * 释放SoundPool资源
     */
    public void release() {
        // Does nothing before the first loadSound, while soundPool is still null.
        if (soundPool != null) {
            soundPool.release();
        }
    }

    protected SingleSoundPoolPlayer(Context context) {
        super(context);
    }

}
