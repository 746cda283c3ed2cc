/*
 * Holds one player instance, the current state, the video url, the display and a volume, and
 * routes events through the state tables. handleEvent passes each event to the current State.
 * State.handle runs the table's handler against this object and, on success, calls changeState,
 * which stores the new state and notifies onStateChanged. The public action methods are the
 * operations those handlers can use. Each reports failure by returning false or logging, and most
 * refuse to act once the player reports it has been released. Subclasses supply the concrete
 * player through createPlayer and may react to transitions in onStateChanged.
 */
package rn.pajk.com.videomodules.advideomodule.player.state;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Surface;

import java.io.IOException;
import java.util.Arrays;

import rn.pajk.com.videomodules.advideomodule.player.IDisplay;
import rn.pajk.com.videomodules.advideomodule.player.IPlayer;
import rn.pajk.com.videomodules.advideomodule.player.log.LocalLogHelper;

/**
 * 播放器操作的基类
 */
abstract class PlayerContext implements
        IPlayer.OnBufferingUpdateListener,
        IPlayer.OnCompletionListener,
        IPlayer.OnErrorListener,
        IPlayer.OnInfoListener,
        IPlayer.OnPreparedListener,
        IPlayer.OnProgressListener,
        IPlayer.OnVideoSizeChangedListener {

    /**
     * Starts at idle. Only changeState writes it, and changeState is reached only from
     * State.handle after a handler succeeds.
     */
    @NonNull
    private State state = State.idle;

    @NonNull
    public final IPlayer player;
    /**
     * The display and url must both be non-null before prepareAsync, resumePlayer or pausePlayer
     * will act.
     */
    private IDisplay display;
    private String url;

    public PlayerContext(@NonNull Context context) {
        // createPlayer is an abstract call made from the constructor, so it runs before any
        // subclass field initializers or constructor body. The override must not rely on subclass
        // fields.
        player = createPlayer(context);
    }

    @NonNull
    public abstract IPlayer createPlayer(Context context);

    /**
     * 进行事件传递。状态机处理事件
     */
    public boolean handleEvent(@NonNull Event event, Object... params) {
        LocalLogHelper.info("handleEvent:" + event);
        // Returns false when the current state's table has no entry for the event, or when the
        // handler fails. In both cases the state is left as it was.
        boolean result = state.handle(this, event, params);
        if (!result) {
            // deepToString also prints nested arrays, so params passed as an array are shown
            // element by element.
            state.logWarning("事件异常:" + event + " params:" + Arrays.deepToString(params));
        }
        return result;
    }

    // 获得当前状态
    @NonNull
    public State getState() {
        return state;
    }

    // 设置当前状态
    public void changeState(@NonNull State preState, @NonNull State nextState, @NonNull Event event, @NonNull UIState uiState) {
        // The field is assigned before the callback, so listeners that call getState() already see
        // nextState.
        this.state = nextState;
        onStateChanged(preState, nextState, event, uiState);
    }

    // 状态发生变化
    public void onStateChanged(@NonNull State preState, @NonNull State nextState, @NonNull Event event, @NonNull UIState uiState) {

    }

    // ------------------------------------------------------
    // 可用的动作
    // ------------------------------------------------------

    // 配置视频地址
    public void setUrl(@NonNull String url) {
        this.url = url;
    }

    // 配置display
    public void setDisplay(@NonNull IDisplay display) {
        // A second display only produces an error log. It still replaces the first one.
        if (this.display != null) {
            LocalLogHelper.error("!!! 已经有一个display了");
        }
        this.display = display;
    }

    // 删除display
    public boolean removeDisplay() {
        if (player.isReleased()) {
            LocalLogHelper.error("!!! 播放器已经被释放了 不能执行removeDisplay");
            return false;
        }
        // Clearing the field means prepareAsync will fail until a display is set again.
        this.display = null;
        player.setSurface((Surface) null);
        return true;
    }

    // 异步准备播放器
    public boolean prepareAsync() {
        // Preconditions are checked in order: both url and display present, player not released,
        // and player not already playing. Any failure returns false without touching the player.
        if (url != null && display != null) {
            if (player.isReleased()) {
                LocalLogHelper.error("!!! 播放器已经被释放了 prepareAsyncPlayer");
                return false;
            }

            if (player.isPlaying()) {
                LocalLogHelper.error("!!! 已经在播放中。。。");
                return false;
            }

            try {
                // The player is reset and fully reconfigured on every prepare. Calling this again
                // from prepared, started, paused or completed starts a fresh preparation at normal
                // speed without looping.
                player.reset();
                player.setScreenOnWhilePlaying(true);
                player.setSpeed(1.0f);
                player.setDataSource(url);
                // This object is registered for every callback, so the player's preparation,
                // completion, error, info, size and buffering notifications all come back here.
                player.setOnPreparedListener((IPlayer.OnPreparedListener) this);
                player.setOnProgressListener((IPlayer.OnProgressListener) this);
                player.setOnErrorListener((IPlayer.OnErrorListener) this);
                player.setOnInfoListener((IPlayer.OnInfoListener) this);
                player.setOnCompletionListener((IPlayer.OnCompletionListener) this);
                player.setOnVideoSizeChangedListener((IPlayer.OnVideoSizeChangedListener) this);
                player.setOnBufferingUpdateListener((IPlayer.OnBufferingUpdateListener) this);
                player.setLooping(false);
                // The display is bound before prepareAsync is requested. A true return only means
                // preparation was requested; completion arrives later through the prepared
                // callback.
                display.bindPlayer(player);
                player.prepareAsync();
                return true;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            LocalLogHelper.error("!!! 没有url或display，不能prepareAsync");
            return false;
        }
    }

    // 初始化播放的变量
    public boolean startPlayer() {
        if (player.isReleased()) {
            LocalLogHelper.error("!!! 播放器已经被释放了 startPlayer");
            return false;
        }

        // Returns whatever initPlayback reports. PlayerManager.play uses a false result to decide
        // that a fresh prepareAsync is needed.
        return player.initPlayback();
    }

    // 开始
    public boolean resumePlayer() {
        if (url != null && display != null) {
            if (player.isReleased()) {
                LocalLogHelper.error("!!! 播放器已经被释放了 startPlayer");
                return false;
            }

            // Reapplies the stored volume so that a value set earlier, even while released, takes
            // effect. start() is reached on both branches, so the method returns true whatever
            // initPlayback returns.
            setVolume(volume);
            if (player.initPlayback()) {
                player.start();
            } else {
                player.initPlayback();
                player.start();
            }
            return true;

        } else {
            LocalLogHelper.error("!!! 没有url或display，start");
            return false;
        }
    }

    // 暂停
    public boolean pausePlayer() {
        if (url != null && display != null) {
            if (player.isReleased()) {
                LocalLogHelper.error("!!! 播放器已经被释放了 pausePlayer");
                return false;
            }

            player.pause();
            return true;

        } else {
            LocalLogHelper.error("!!! 没有url或display，start");
            return false;
        }
    }

    public boolean seekTo(long posMs) {
        if (player.isReleased()) {
            LocalLogHelper.error("!!! 播放器已经被释放了 pausePlayer");
            return false;
        }

        player.seekTo(posMs);
        return true;
    }

    // 停止
    public boolean stopPlayer() {
        if (player.isReleased()) {
            LocalLogHelper.error("!!! 播放器已经被释放了 stopPlayer");
            return false;
        }

        player.stop();
        return true;
    }

    /**
     * Defaults to full volume (1) for both channels. It is kept here so resumePlayer can apply it
     * again on every resume.
     */
    private float volume = 1;

    // 设置音量
    public void setVolume(float volume) {
        // The value is stored before the released check, so it is remembered even when it cannot
        // be applied to the player.
        this.volume = volume;
        if (player.isReleased()) {
            LocalLogHelper.error("!!! 播放器已经被释放了 setVolume");
            return;
        }
        player.setVolume(volume, volume);
    }

    // 获取播放时长
    public long getDuration() {
        if (player.isReleased()) {
            LocalLogHelper.error("!!! 播放器已经被释放了 getDuration");
            // A released player reports a duration of 0 instead of querying the player.
            return 0;
        }
        return player.getDuration();
    }

    // 重置播放器
    public boolean resetPlayer() {
        if (player.isReleased()) {
            LocalLogHelper.error("!!! 播放器已经被释放了 resetPlayer");
            return false;
        }

        player.reset();
        // Clearing the url means a later prepareAsync fails until setUrl is called again.
        this.url = null;
        return true;
    }

    // 释放播放器
    public boolean releasePlayer() {
        // Only the first release reaches the player. Any later call finds isReleased() true and
        // returns false.
        if (player.isReleased()) {
            LocalLogHelper.error("!!! 播放器已经被释放了 releasePlayer");
            return false;
        }

        this.player.release();
        return true;
    }
}
