/*
 * Bridges SoundPool's load-complete callback to the audio player's own listener, which may veto
 * playback; otherwise the freshly loaded sample plays at once through the owning
 * RunningMusicPlayer.
 */
package com.ixrovo.goodfit.run.music;

import android.media.SoundPool;

import com.pingan.audio.OnLoadCompleteListener;

class RunningMusicPlayerLoadListener implements SoundPool.OnLoadCompleteListener {
    /**
     * Must be set before any load completes, or the callback throws NullPointerException.
     */
    RunningMusicPlayer player;

    @Override
    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
        OnLoadCompleteListener userListener = this.player.audioPlayer.getLoadCompleteListener();
        // Defaults to true so a sample plays when no listener is set; a listener returning false
        // suppresses playback.
        boolean userResult = true;
        if (userListener != null) {
            userResult = userListener.onLoadComplete(sampleId, status);
        }

        if (userResult) {
            this.player.playSound(sampleId);
        }
    }
}
