/*
 * Concrete player controller built on the state machine. Public methods such as play, pause, stop
 * and seek become events passed to handleEvent. Player callbacks (prepared, completed) also become
 * events, and each is then reported to the listener. Every state change is forwarded to the
 * listener through onStateChanged. Errors, info codes, size changes and buffering updates do not
 * touch the state; they are only logged and forwarded.
 */
package rn.pajk.com.videomodules.advideomodule.player.state;

import android.content.Context;
import android.support.annotation.NonNull;

import java.util.Locale;

import rn.pajk.com.videomodules.advideomodule.player.IDisplay;
import rn.pajk.com.videomodules.advideomodule.player.IPlayer;
import rn.pajk.com.videomodules.advideomodule.player.IPlayerManager;
import rn.pajk.com.videomodules.advideomodule.player.IPlayerManagerListener;
import rn.pajk.com.videomodules.advideomodule.player.IjkPlayer;
import rn.pajk.com.videomodules.advideomodule.player.log.LocalLogHelper;

public class PlayerManager extends PlayerContext implements IPlayerManager {

    /**
     * Assigned in the constructor after the superclass constructor has already created the player.
     */
    @NonNull
    private final IPlayerManagerListener listener;

    @NonNull
    @Override
    public IPlayer createPlayer(Context context) {
        // Called from the superclass constructor, before listener is assigned, so it uses only its
        // argument.
        return new IjkPlayer(context);
    }

    @Override
    public void onStateChanged(@NonNull State preState, @NonNull State nextState, @NonNull Event event, @NonNull UIState uiState) {
        // Receives every successful transition, including ones reached by a follow-up event.
        listener.onStateChanged(preState, nextState, event, uiState);
    }

    /**
     * Kept only to compare against the next url for logging. The url actually used is whatever
     * setUrl last stored.
     */
    private String videoUrl;

    public void reset() {
        handleEvent(Event.reset);
    }

    public void setVideoUrl(String vid, @NonNull String url) {
        if (url.equals(this.videoUrl)) {
            LocalLogHelper.info("设置了同一个视频地址");
        } else {
            this.videoUrl = url;
            LocalLogHelper.info("设置一个新的视频地址，\"播放次数清零\"");
        }
        // Stores the url directly, not through an event, so the current state does not change.
        setUrl(url);
    }

    public void dispatchSeek(long posMs) {
        // posMs travels as the event's parameter to the seek handler of the current table.
        handleEvent(Event.seek, posMs);
    }

    public void stop() {
        handleEvent(Event.stop);
    }

    public void release() {
        handleEvent(Event.release);
    }

    public void attachDisplay(IDisplay display) {
        // The display is passed as the event parameter. From idle, stopped or completed this moves
        // to urlAndDisplay; in other states it is refused.
        handleEvent(Event.onSurfaceCreated, display);
    }

    public void detachDisplay() {
        handleEvent(Event.onSurfaceDestroyed);
    }

    // 获取进度
    public long getCurrentPosition() {
        return this.player.getCurrentPosition();
    }

    public void play() {
        // States idle, urlAndDisplay and stopped always send prepareAsync. In any other state
        // startPlayer() runs, and a false result also sends prepareAsync. A true result sends
        // start only from prepared, paused or completed. For example, paused with initPlayback
        // true moves to started and calls onStarted, while started or preparing with a true result
        // does nothing.
        State state = getState();
        // 没有prepareAsync过，或者无法初始化播放时，重新prepareAsync
        if (state == State.idle || state == State.urlAndDisplay || state == State.stopped || !startPlayer()) {
            handleEvent(Event.prepareAsync);
        } else {
            //如果有一些prepared状态过来的
            if (state == State.prepared || state == State.paused || state == State.completed) {
                // onStarted fires only when the current table accepts start.
                if (handleEvent(Event.start)) {
                    listener.onStarted();
                }
            }
        }
    }

    public void pause() {
        // Only the started table accepts pause, so onPaused fires only from started.
        if (handleEvent(Event.pause)) {
            listener.onPaused();
        }
    }

    @Override
    public void onPrepared2(IPlayer player) {
        LocalLogHelper.info("onPrepared()");
        // The event is handled before the listener is told, so the listener sees the new state.
        // The listener is called even if the current state refuses the event.
        handleEvent(Event.onPrepared);
        this.listener.onPrepared();
    }

    @Override
    public void onCompleted2(IPlayer player) {
        LocalLogHelper.info("onCompleted()");
        handleEvent(Event.onCompleted);
        this.listener.onCompleted();
    }

    @Override
    public void onError(IPlayer player, int i, int i1) {
        LocalLogHelper.error(String.format(Locale.CHINA, "!!! 播放器错误 (%d, %d)", i, i1));
        // Errors do not change the state; they are only logged and passed on.
        this.listener.onError(player, i, i1);
    }

    @Override
    public void onInfo(IPlayer player, int i, long l) {
        // Only codes 1, 2 and 3 are mapped to listener calls. Any other code is ignored.
        switch (i) {
            case 1:
                this.listener.onBufferingStart();
                break;
            case 2:
                this.listener.onRenderingStart();
                break;
            case 3:
                this.listener.onBufferingEnd();
                break;
        }
    }

    @Override
    public void onVideoSizeChanged2(IPlayer player, int w, int h) {
        this.listener.onVideoSizeChanged(w, h);
        LocalLogHelper.info("onVideoSizeChanged() w:" + w + " h:" + h);
    }

    @Override
    public void onBufferingUpdate2(IPlayer player, int percent) {
        this.listener.onBufferingUpdate(percent);
        LocalLogHelper.info("onBufferingUpdate() percent:" + percent);
    }

    public PlayerManager(@NonNull Context context, @NonNull IPlayerManagerListener listener) {
        // super(context) creates the player first, through createPlayer.
        super(context);
        this.listener = listener;
    }
}
