/*
 * Holds the autoNext flag, which PlayMusic sets for each playback source and reads when a track
 * completes.
 */
package com.ixrovo.goodfit.runmusic.playservice;

public class PlaySetting {
    private boolean autoNext;

    public boolean isAutoNext() {
        return autoNext;
    }

    public void setAutoNext(boolean autoNext) {
        this.autoNext = autoNext;
    }
}
