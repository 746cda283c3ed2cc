/*
 * A process-wide music player that wraps one MediaPlayer and one MusicDirListManger. Folder
 * playback goes through loadDir, next and previous, and each prepares synchronously and starts at
 * once. URL playback prepares asynchronously and starts in the prepared listener. Each transition
 * is reported to the registered callbacks using the codes listed above notifyState. The
 * PlaySetting autoNext flag records whether the last start came from a URL or a file, and decides
 * whether a finished track advances through the folder. release ends this instance, and
 * getInstance then builds a new one.
 */
package com.ixrovo.goodfit.runmusic.playservice;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import com.ixrovo.goodfit.runmusic.model.RunMusicInfo;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

public class PlayMusic implements MediaPlayer.OnCompletionListener
        , MediaPlayer.OnErrorListener, IPlayMusic {

    private MusicDirListManger dirListManager;
    private PlaySetting setting;
    /**
     * A HashSet, so registering the same callback twice keeps one copy. Callbacks run on whichever
     * thread calls notifyState.
     */
    private Set<Callback> callbacks = new HashSet<>();
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile PlayMusic instance;
    /**
     * Only the left channel value is kept, and getVolume returns it as text.
     */
    private float volume;

    public static PlayMusic getInstance() {
        if (instance == null) {
            synchronized (PlayMusic.class) {
                if (instance == null) {
                    instance = new PlayMusic();
                }
            }
        }
        return instance;
    }

    private PlayMusic() {
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        setting = new PlaySetting();
        dirListManager = new MusicDirListManger(setting);
    }

    public boolean play() {
        // Resumes a paused player and reports state 2. When already playing, it returns true and
        // sends no report.
        if (!isPlaying()) {
            mediaPlayer.start();
            notifyState(2, 0);
            return true;
        } else {
            return true;
        }
    }

    public boolean pause() {
        if (isPlaying()) {
            mediaPlayer.pause();
            notifyState(3, 0);
        }
        return true;
    }

    @Override
    public boolean playFile(String folder, boolean isNext) {
        // While anything is playing, a folder request is ignored and still reports success.
        if (isPlaying()) {
            return true;
        }
        if (dirListManager.isSameDir(folder)) {
            if (isPlaying()) {
                return true;
            }
        }
        // For the folder already loaded, loadDir returns its current track. Because reset and
        // prepare follow, that track restarts from the beginning.
        RunMusicInfo music = dirListManager.loadDir(folder);
        if (music != null && !TextUtils.isEmpty(music.file_dir)) {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(music.file_dir);
                mediaPlayer.prepare();
                mediaPlayer.start();
                notifyState(1, 0);
                // Marks file mode, so onCompletion moves on to the next file.
                setting.setAutoNext(false);
                return true;
            } catch (IOException e) {
                Log.d("PlayMusic", "onPlay Error:" + e.getMessage());
                notifyState(6, 102);
                return false;
            }
        }  else {
            notifyState(6, 101);
            return false;
        }
    }

    @Override
    public boolean playUrl(String url) {
        // A URL replaces the current sound when nothing is playing, or when the current sound also
        // came from a URL. It does not interrupt a playing folder track.
        if (!isPlaying() || setting.isAutoNext()) {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
                // A true return only means loading began. Sound starts in onPrepared, which also
                // switches to URL mode.
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        setting.setAutoNext(true);
                        mediaPlayer.start();
                        notifyState(1, 0);
                    }
                });
                return true;
            } catch (IOException e) {
                Log.d("PlayMusic", "onPlay Error:" + e.getMessage());
                notifyState(6, 102);
                return false;
            }
        } else {
            return true;
        }
    }

    // States: 1 started, 2 resumed, 3 paused, 4 previous, 5 next, 6 error
    // (101 nothing to play, 102 read failure), 7 completed
    private void notifyState(int state, int msg) {
        for (Callback callback : callbacks) {
            callback.onStateChanged(state, msg);
        }
    }

    @Override
    public RunMusicInfo getCurrentMusic() {
        return dirListManager.getCurrent();
    }

    public boolean playPrevious() {
        RunMusicInfo music = dirListManager.previous();
        // previous wraps from the first track to the last. No track gives error 101, and a load
        // failure gives 102.
        if (music != null && music.file_dir != null) {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(music.file_dir);
                mediaPlayer.prepare();
                mediaPlayer.start();
                notifyState(4, 0);
                return true;
            } catch (IOException e) {
                Log.d("PlayMusic", "onPlay Error:" + e.getMessage());
                notifyState(6, 102);
                return false;
            }
        } else {
            notifyState(6, 101);
            return false;
        }
    }

    public boolean playNext() {
        // Also called from onCompletion after each file ends, so a folder keeps looping until
        // paused or stopped.
        RunMusicInfo music = dirListManager.next();
        if (music != null && !TextUtils.isEmpty(music.file_dir)) {
            try {
                mediaPlayer.reset();
                mediaPlayer.setDataSource(music.file_dir);
                mediaPlayer.prepare();
                mediaPlayer.start();
                notifyState(5, 0);
                return true;
            } catch (IOException e) {
                Log.d("PlayMusic", "onPlay Error:" + e.getMessage());
                notifyState(6, 102);
                return false;
            }
        } else {
            notifyState(6, 101);
            return false;
        }
    }

    @Override
    public boolean isPlaying() {
        return mediaPlayer.isPlaying();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        volume = leftVolume;
        mediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public String getVolume() {
        return String.valueOf(volume);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        notifyState(7, 0);
        // URL playback does not advance; a finished URL track only reports state 7.
        if (!setting.isAutoNext()) {
            playNext();
        }
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        // Returning false makes MediaPlayer also call onCompletion after an error, which in file
        // mode tries the next file.
        return false;
    }

    public void addMusic(RunMusicInfo music) {
        if (dirListManager != null) {
            dirListManager.addMusic(music);
        }
    }

    @Override
    public void addCallback(Callback callback) {
        callbacks.add(callback);
    }

    @Override
    public void removeCallback(Callback callback) {
        callbacks.remove(callback);
    }

    public void clearCallbacks() {
        callbacks.clear();
    }

    /**
     * Stops playback; nothing to do once the player has been released.
     */
    public void stop() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
        }
    }

    /**
     * Also clears the singleton, so the next getInstance builds a fresh player. This instance must
     * not be used afterwards.
     */
    public void release() {
        Log.d("PlayMusic", "releasePlayer");
        mediaPlayer.reset();
        mediaPlayer.release();
        mediaPlayer = null;
        instance = null;
    }
}
