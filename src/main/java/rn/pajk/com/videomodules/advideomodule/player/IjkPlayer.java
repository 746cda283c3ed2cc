// Plays through Android's MediaPlayer: the ijk decoder/renderer is not rebuilt.
package rn.pajk.com.videomodules.advideomodule.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import java.io.IOException;

/**
 * Wraps one MediaPlayer behind IPlayer. It keeps its own preparing, prepared and released flags so
 * that calls MediaPlayer would reject in the wrong state, with IllegalStateException, are skipped
 * or answered with 0. It also drives a main-thread progress tick while playing.
 */
public class IjkPlayer implements IPlayer {

    /**
     * The application context is kept rather than the caller's, so holding it does not tie this
     * player to an activity's lifetime.
     */
    private final Context context;
    /**
     * A single engine serves the whole life of this object. After release it can't be reused, and
     * a new IjkPlayer is needed.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * True from prepareAsync until the prepared or error callback. stop uses it to decide whether
     * MediaPlayer may be stopped.
     */
    private boolean preparing;
    /**
     * Gates start, pause, seekTo, getDuration and getCurrentPosition. It is set only by the
     * prepared callback and cleared by error, stop, reset and release.
     */
    private boolean prepared;
    /**
     * Stays true once set. isPlaying checks it first, because MediaPlayer.isPlaying throws after
     * release.
     */
    private boolean released;
    /**
     * At 1.0 initPlayback leaves the playback params untouched; any other value is pushed to
     * MediaPlayer there.
     */
    private float speed = 1.0f;

    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private OnCompletionListener onCompletionListener;
    private OnVideoSizeChangedListener onVideoSizeChangedListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    private OnProgressListener onProgressListener;
    /**
     * Bound to the main looper, so progress callbacks always run on the UI thread whichever thread
     * called start.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTicker = new Runnable() {
        @Override
        public void run() {
            // The tick reschedules only while playing with a listener set. For example, after
            // pause the next tick sees isPlaying false and stops, and only start restarts the
            // chain.
            if (isPlaying() && onProgressListener != null) {
                onProgressListener.onProgress(IjkPlayer.this, getCurrentPosition(), getDuration());
                // For a start at position 0, callbacks arrive near 0, 1000 and 2000 ms of wall
                // time. The timing drifts by message-queue delay, so the reported positions are
                // not exact seconds.
                handler.postDelayed(this, 1000);
            }
        }
    };

    public IjkPlayer(Context context) {
        // Every MediaPlayer listener is wired once here and forwards to whichever IPlayer listener
        // is set at the time it fires, so listeners may be set or replaced before or after
        // construction.
        this.context = context.getApplicationContext();
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The flags change before the listener runs, so a listener that calls initPlayback
                // or start right away finds the player prepared.
                preparing = false;
                prepared = true;
                if (onPreparedListener != null) {
                    onPreparedListener.onPrepared2(IjkPlayer.this);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompleted2(IjkPlayer.this);
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // An error leaves MediaPlayer unusable until reset. Clearing both flags makes
                // start, pause and seekTo no-ops and stops stop from calling into MediaPlayer.
                preparing = false;
                prepared = false;
                if (onErrorListener != null) {
                    onErrorListener.onError(IjkPlayer.this, what, extra);
                }
                // Returning true marks the error handled, so MediaPlayer does not follow it with a
                // completion callback.
                return true;
            }
        });
        mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                // Any code other than the three mapped ones becomes 0 and is neither forwarded nor
                // claimed. The int extra is widened to long for the listener.
                int info = what == MediaPlayer.MEDIA_INFO_BUFFERING_START ? INFO_BUFFERING_START
                        : what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START ? INFO_RENDERING_START
                        : what == MediaPlayer.MEDIA_INFO_BUFFERING_END ? INFO_BUFFERING_END : 0;
                if (info != 0 && onInfoListener != null) {
                    onInfoListener.onInfo(IjkPlayer.this, info, extra);
                }
                // Answers true only for codes it passed on, leaving every other info code
                // unhandled.
                return info != 0;
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (onVideoSizeChangedListener != null) {
                    onVideoSizeChangedListener.onVideoSizeChanged2(IjkPlayer.this, width, height);
                }
            }
        });
        mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate2(IjkPlayer.this, percent);
                }
            }
        });
    }

    @Override
    public void setDataSource(String url) throws IOException {
        // Uri.parse accepts both remote URLs and local paths. MediaPlayer must be idle, as after
        // construction or reset; a second call without reset throws IllegalStateException.
        mediaPlayer.setDataSource(context, Uri.parse(url));
    }

    @Override
    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setSpeed(float speed) {
        // Only stored here, because a speed change on an unprepared MediaPlayer would be rejected.
        // initPlayback applies it once prepared.
        this.speed = speed;
    }

    @Override
    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    @Override
    public void setVolume(float left, float right) {
        mediaPlayer.setVolume(left, right);
    }

    @Override
    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    @Override
    public void setOnProgressListener(OnProgressListener listener) {
        onProgressListener = listener;
    }

    @Override
    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    @Override
    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    @Override
    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    @Override
    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        onVideoSizeChangedListener = listener;
    }

    @Override
    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    @Override
    public void prepareAsync() {
        preparing = true;
        // The flag is set before the call, so a stop issued while preparing still reaches
        // MediaPlayer.
        mediaPlayer.prepareAsync();
    }

    @Override
    public boolean initPlayback() {
        // Before the prepared callback this returns false and changes nothing, leaving the caller
        // to wait for OnPreparedListener.
        if (!prepared) {
            return false;
        }
        // A speed of 1.0 skips setPlaybackParams entirely. With 1.5, the current params are copied
        // with speed 1.5 and set back.
        if (speed != 1.0f) {
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(speed));
        }
        return true;
    }

    @Override
    public void start() {
        if (prepared) {
            mediaPlayer.start();
            // Clearing any queued tick first keeps a second start from running two chains, which
            // would otherwise deliver two callbacks per second.
            handler.removeCallbacks(progressTicker);
            handler.post(progressTicker);
        }
    }

    @Override
    public void pause() {
        if (prepared) {
            mediaPlayer.pause();
        }
    }

    @Override
    public void seekTo(long posMs) {
        if (prepared) {
            // MediaPlayer takes int milliseconds, so the long position is cast down.
            mediaPlayer.seekTo((int) posMs);
        }
    }

    @Override
    public void stop() {
        // MediaPlayer can be stopped only once preparing or prepared, so a stop on an idle player
        // just clears the flags. Afterwards start does nothing until prepareAsync runs again and
        // completes.
        if (prepared || preparing) {
            mediaPlayer.stop();
        }
        preparing = false;
        prepared = false;
    }

    @Override
    public void reset() {
        // Returns MediaPlayer to idle. setDataSource and prepareAsync must run again before
        // playback.
        mediaPlayer.reset();
        preparing = false;
        prepared = false;
    }

    @Override
    public void release() {
        // No later call on mediaPlayer is valid. Any tick still queued ends by itself, because
        // isPlaying now returns false.
        mediaPlayer.release();
        released = true;
        preparing = false;
        prepared = false;
    }

    @Override
    public boolean isPlaying() {
        // The released check comes first, so the MediaPlayer call is skipped once released.
        return !released && mediaPlayer.isPlaying();
    }

    @Override
    public boolean isReleased() {
        return released;
    }

    @Override
    public long getDuration() {
        // Returns 0 until prepared, so callers get 0 rather than an exception before the media is
        // known.
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public long getCurrentPosition() {
        // Returns 0 until prepared, and again after stop, reset, release or an error.
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }
}
