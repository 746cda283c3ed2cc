package com.pingan.audio;

import android.media.SoundPool;

@SuppressWarnings("ALL")
class SoundPoolPlayer$1 implements SoundPool.OnLoadCompleteListener {

    /**
     * Must be assigned before a load completes; it is dereferenced without a null check.
     */
    SoundPoolPlayer player;

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        // The boolean result is ignored, so nothing is auto-played from this listener.
        if (player.loadCompleteListener != null)
            player.loadCompleteListener.onLoadComplete(sampleId, status);
    }

}
