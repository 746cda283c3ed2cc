/*
 * Wraps one MediaPlayer that streams audio from a URL and reports start and stop to an
 * AudioListener. start resets the player and prepares it asynchronously. The prepared callback
 * then begins playback and fires onStart, while completion, errors and stop() each fire onStop.
 * The last URL passed to start is kept so isPlaying can answer for that one source.
 */
package com.ixrovo.video.goods.util;

import android.media.MediaPlayer;

import java.io.IOException;

public class LSAudioPlayer {
    private String mUrl = "";
    private AudioListener mListener = null;
    private MediaPlayer mPlayer = null;
    private final int INIT = 0;
    private final int PREPARED = 1;
    private final int PLAYING = 2;
    private final int PAUSED = 3;
    private final int STOPED = 4;
    private int mStatus;

    public LSAudioPlayer(final AudioListener listener) {
        mListener = listener;
        mStatus = INIT;
        mPlayer = new MediaPlayer();
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                // Reset returns the player to idle so a later start can set a new source.
                // Returning true tells MediaPlayer the error was handled, so the completion
                // listener is not also called.
                mPlayer.reset();
                mStatus = STOPED;
                mListener.onStop();
                return true;
            }
        });
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                mStatus = PREPARED;
                // Playback begins only here, once async preparation finishes, so onStart fires
                // after audio has actually started.
                mPlayer.start();
                mStatus = PLAYING;
                mListener.onStart();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mStatus = STOPED;
                mListener.onStop();
            }
        });
    }

    public boolean isPlaying(String url) {
        boolean ret = false;
        try {
            // Any URL other than the last one passed to start gives false, and so does an
            // IllegalStateException from the player.
            if (mUrl.equals(url)) {
                ret = mPlayer.isPlaying();
            }
        } catch (IllegalStateException e) {
        }
        return ret;
    }

    public void start(String url) {
        try {
            // Resetting first lets start be called in any state, even while another URL plays,
            // because setDataSource only works on an idle player. Failures are printed and
            // swallowed, so the listener hears nothing.
            mPlayer.reset();
            mStatus = INIT;
            mUrl = url;
            mPlayer.setDataSource(mUrl);
            mPlayer.prepareAsync();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        try {
            mPlayer.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        // onStop fires even when stop() threw because the player had not started.
        mStatus = STOPED;
        mListener.onStop();
    }

    public void release() {
        try {
            // After release the player cannot be reused, and a later start throws
            // IllegalStateException, which start catches.
            mPlayer.release();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }
    public interface AudioListener {
        void onStart();

        void onStop();
    }
}
