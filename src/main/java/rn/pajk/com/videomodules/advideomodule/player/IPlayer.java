/*
 * Declares a media player driven by a URL and a Surface, with one listener slot per kind of event.
 * The calls run in order: set the data source, prepareAsync, wait for OnPreparedListener, check
 * initPlayback, then start. Listeners are single slots, so setting one replaces the last. Info
 * events arrive as the three codes below rather than the engine's own codes. Times are in
 * milliseconds.
 */
package rn.pajk.com.videomodules.advideomodule.player;

import android.view.Surface;

import java.io.IOException;

/**
 * A media player. onInfo's codes: 1 buffering starts, 2 the first frame renders, 3 buffering ends.
 */
public interface IPlayer {

    /**
     * IjkPlayer maps MediaPlayer's info codes to these three values and drops every other code
     * instead of passing it on.
     */
    int INFO_BUFFERING_START = 1;
    int INFO_RENDERING_START = 2;
    int INFO_BUFFERING_END = 3;

    interface OnBufferingUpdateListener {
        void onBufferingUpdate2(IPlayer player, int percent);
    }

    interface OnCompletionListener {
        void onCompleted2(IPlayer player);
    }

    interface OnErrorListener {
        void onError(IPlayer player, int what, int extra);
    }

    interface OnInfoListener {
        void onInfo(IPlayer player, int what, long extra);
    }

    interface OnPreparedListener {
        void onPrepared2(IPlayer player);
    }

    /**
     * This interface has only a default method and no abstract one, so it can't be a lambda
     * target; implement it as a class.
     */
    interface OnProgressListener {
        /** Told about once a second while playing: the position and the length, in ms. */
        default void onProgress(IPlayer player, long position, long duration) {
        }
    }

    interface OnVideoSizeChangedListener {
        void onVideoSizeChanged2(IPlayer player, int width, int height);
    }

    /**
     * Must come before prepareAsync. IjkPlayer parses the string as a Uri and lets an IOException
     * escape to the caller.
     */
    void setDataSource(String url) throws IOException;

    void setSurface(Surface surface);

    void setScreenOnWhilePlaying(boolean screenOn);

    /**
     * In IjkPlayer the speed is only stored here and takes effect later, in initPlayback.
     */
    void setSpeed(float speed);

    void setLooping(boolean looping);

    void setVolume(float left, float right);

    void setOnPreparedListener(OnPreparedListener listener);

    void setOnProgressListener(OnProgressListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener);

    void setOnBufferingUpdateListener(OnBufferingUpdateListener listener);

    /**
     * Returns at once. The outcome arrives later through OnPreparedListener or OnErrorListener.
     */
    void prepareAsync();

    /** Whether the player is prepared and can start (applies the speed). */
    boolean initPlayback();

    void start();

    void pause();

    /**
     * IjkPlayer ignores this call until the player is prepared.
     */
    void seekTo(long posMs);

    void stop();

    void reset();

    void release();

    boolean isPlaying();

    boolean isReleased();

    long getDuration();

    long getCurrentPosition();
}
