/*
 * Declares VPlayerListener, the callbacks through which a player reports to the playing screen:
 * opening and its failure, buffering, end of playback, closing, video size changes, rough
 * positions and private data.
 */
package com.ixrovo.video.mediaplayer;

/**
 * The video player's callbacks to the screen that plays.
 */
public class PlayerService {

    public interface VPlayerListener {
        void onOpenStart();

        void onOpenSuccess();

        void onOpenFailed(int what, int extra);

        void onBufferStart();

        void onBufferComplete();

        void onPlaybackComplete();

        /** True to open the video again when it has played to the end. */
        boolean isReloadVideoAfterPlayComplete();

        void onCloseStart();

        void onCloseComplete();

        void onVideoSizeChanged(int width, int height, int sarNum, int sarDen);

        void getCurrentPositionRoughlyByMediaPlayer(long position);

        void onVideoPrivateData(long type, String data);
    }
}
