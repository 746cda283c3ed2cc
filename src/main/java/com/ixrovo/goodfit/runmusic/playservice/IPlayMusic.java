/*
 * Declares the player operations a client uses: start from a URL or a folder, read the current
 * track and play state, set volume, and register state callbacks.
 */
package com.ixrovo.goodfit.runmusic.playservice;

import com.ixrovo.goodfit.runmusic.model.RunMusicInfo;

public interface IPlayMusic {

    boolean playUrl(String url);

    boolean playFile(String folder, boolean isNext);

    RunMusicInfo getCurrentMusic();

    boolean isPlaying();

    void setVolume(float leftVolume, float rightVolume);

    String getVolume();

    void addCallback(Callback callback);

    void removeCallback(Callback callback);

    interface Callback{
        void onStateChanged(int state, int msg);
    }
}
