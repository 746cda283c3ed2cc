/*
 * Plays a loaded SoundPool sample at the left and right volumes held by a nested BaseAudioPlayer,
 * whose load-complete listener is exposed to RunningMusicPlayerLoadListener in the same package.
 */
package com.ixrovo.goodfit.run.music;

import android.media.SoundPool;

import com.pingan.audio.BaseAudioPlayer;
import com.pingan.audio.OnLoadCompleteListener;

public class RunningMusicPlayer {
    SimpleAudioPlayer audioPlayer;
    private SoundPool soundPool;

    static class SimpleAudioPlayer extends BaseAudioPlayer<SoundPool> {
        protected SimpleAudioPlayer() {
            super(null);
        }

         /**
          * Package-level access to the inherited loadCompleteListener so the SoundPool load
          * callback can consult it.
          */
         OnLoadCompleteListener getLoadCompleteListener() {
            return loadCompleteListener;
        }
    }



    final boolean playSound(int soundId) {
        try {
            // Arguments after the volumes are priority 1, loop 0 (play once) and rate 1.0 (normal
            // speed); SoundPool.play returns a stream id, 0 on failure, so only a positive id
            // counts as success. An exception, such as from a null pool or player, is also
            // reported as false.
            int result = this.soundPool.play(soundId, this.audioPlayer.getLeftVolume(),
                    this.audioPlayer.getRightVolume(), 1, 0, 1.0F);
            return result > 0;
        } catch (Exception e) {
            return false;
        }
    }
}
