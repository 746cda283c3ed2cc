/*
 * Plays a list of sources in order through the inherited MediaPlayer, always taking the head of
 * the list as the current source. setQueue prepares the head and binds the callbacks; each
 * prepared event starts playback, and each completion removes the head and prepares the next item
 * until the list is empty, when the completion listener fires. A source that fails to open is
 * reported to the error listener, dropped and skipped the same way. The given list is modified in
 * place.
 */
package com.pingan.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.IOException;
import java.util.List;

/**
 * 列表播放器
 */
@SuppressWarnings("ALL")
public class QueueAudioPlayer extends BaseMediaPlayer {

    /**
     * The head element is the current source; removed items disappear from the caller's list as
     * well.
     */
    private List<String> queue;

    public QueueAudioPlayer(Context context) {
        super(context);
    }

    public void setQueue(List<String> queue) {
        this.queue = queue;
        startQueue();
    }

    private void startQueue() {
        prepareCurrent();
        bindListeners();
    }

    private void bindListeners() {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
                if (released) {
                    return;
                }
                // Every prepared event starts playback at once unless the player was released.
                start();
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Example: with queue [a, b], finishing a leaves [b] and prepares b; finishing b
                // leaves [] and fires the completion listener.
                removeCurrent();
                if (isQueueDone()) {
                    if (completionListener != null) completionListener.onCompletion();
                } else {
                    playNext();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (errorListener != null) errorListener.onError(what, extra);
                // Returning true marks the error handled, so MediaPlayer skips its completion
                // callback and the queue does not advance on such errors.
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

    private void removeCurrent() {
        // Does nothing for a null or empty queue.
        if (hasItems()) queue.remove(0);
    }

    private boolean isQueueDone() {
        return !hasItems();
    }

    private boolean hasItems() {
        return queue != null && !queue.isEmpty();
    }

    private void playNext() {
        if (released || !hasItems()) return;
        prepareCurrent();
    }

    private String currentSource() {
        return hasItems() ? queue.get(0) : null;
    }

    private void prepareCurrent() {
        // A null or empty head source stops the queue without any error or completion callback.
        if (released || mediaPlayer == null || TextUtils.isEmpty(currentSource())) return;
        try {
            // reset() puts the player back to idle so a new data source can be set for each item.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(currentSource());
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            if (errorListener != null) {
                errorListener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
            // The bad source is dropped and the next one tried; playNext re-enters this method, so
            // consecutive failures recurse once per failing item.
            removeCurrent();
            if (isQueueDone()) {
                if (completionListener != null) completionListener.onCompletion();
            } else {
                playNext();
            }
        }

    }

    @Override
    public void pause() {
        super.pause();
    }

}
