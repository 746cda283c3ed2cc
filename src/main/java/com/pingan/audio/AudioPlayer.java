/*
 * Plays one audio source through the inherited MediaPlayer, once, a set number of times, or
 * endlessly. setDataSource resets and configures the player and installs the callbacks, so it must
 * run before play(). play() reconfigures and prepares, and the prepared callback starts playback
 * only while playPending is set. Each completion lowers remainingLoops; when it reaches 0 the
 * player is finished and the completion listener fires, otherwise play() runs again.
 */
package com.pingan.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.IOException;

@SuppressWarnings("ALL")
public class AudioPlayer extends BaseMediaPlayer {

    /**
     * No method of this class sets this back to false, so once set every later play() returns at
     * once.
     */
    private boolean finished = false;

    /**
     * Plays still to run; the default of 1 means a single play.
     */
    private int remainingLoops = 1;

    private String dataSource;

    /**
     * Set by play() and cleared when configuring fails or when the prepared callback consumes it,
     * so preparation by itself never starts playback.
     */
    private boolean playPending = false;

    public AudioPlayer(Context context) {
        super(context);
    }

    /**
     * true 在最后一次播放完毕后
     */
    public boolean isFinished() {
        return finished;
    }

    public void play() {
        // A released or finished player drops any pending start instead of playing.
        if (released || isFinished()) {
            playPending = false;
            return;
        }
        playPending = true;
        configurePlayer();
        // configurePlayer clears playPending on an IOException, so this skips prepare() after a
        // source that cannot be opened.
        if (!playPending) {
            return;
        }
        prepare();
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
        // Callbacks are bound only here, so they exist only after a source has been set.
        initPlayer();
    }

    /**
     * @param count -1 无限
     */
    public void setLoopCount(int count) {
        remainingLoops = count;
        // Any count other than -1 turns native looping off; for example 3 plays the source three
        // times through the completion callback.
        if (remainingLoops == -1) {
            setLooping(true);
        } else {
            setLooping(false);
        }
    }

    private void initPlayer() {
        configurePlayer();
        bindListeners();
    }

    private void bindListeners() {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
                // The prepared listener is told even after release, but playback is not started
                // then.
                if (released) {
                    return;
                }
                if (playPending) {
                    playPending = false;
                    start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // With a count of 3, completions leave 2, then 1, then 0, and only the third fires
                // completionListener; if finished but no listener is set, play() runs and returns
                // at once.
                decrementLoops();
                if (isFinished() && completionListener != null) {
                    completionListener.onCompletion();
                } else {
                    play();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (errorListener != null) errorListener.onError(what, extra);
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion callback.
                return true;
            }
        });
        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                if (seekCompleteListener != null) seekCompleteListener.onSeekComplete();
            }
        });
    }

    private void decrementLoops() {
        remainingLoops -= 1;
        // Using <= 0 means a starting count of 1, 0 or below finishes on the first completion.
        if (remainingLoops <= 0) {
            finished = true;
        }
    }

    /**
     * 设置播放源，声音类型，是否循环播放
     */
    private void configurePlayer() {
        // Returns without changes when released, without a player, or with a null or empty source.
        if (released || mediaPlayer == null || TextUtils.isEmpty(dataSource))
            return;
        try {
            // reset() returns the player to its idle state so setDataSource is allowed again on
            // every replay.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(dataSource);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            if (looping) mediaPlayer.setLooping(looping);
        } catch (IOException e) {
            e.printStackTrace();
            // A source that cannot be opened cancels the pending play and is reported as an
            // unknown IO error.
            playPending = false;
            if (errorListener != null) {
                errorListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

}
