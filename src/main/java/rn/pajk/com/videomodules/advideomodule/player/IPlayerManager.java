/*
 * Commands take a video's id and URL, attach or detach an IDisplay, and drive playback, with seek
 * positions given in milliseconds.
 */
package rn.pajk.com.videomodules.advideomodule.player;

/**
 * The player's controls; each goes through the state machine.
 */
public interface IPlayerManager {

    void setVideoUrl(String vid, String url);

    void attachDisplay(IDisplay display);

    void detachDisplay();

    void play();

    void pause();

    void dispatchSeek(long posMs);

    void stop();

    void reset();

    void release();

    long getCurrentPosition();
}
