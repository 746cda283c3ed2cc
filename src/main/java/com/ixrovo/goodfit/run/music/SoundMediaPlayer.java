package com.ixrovo.goodfit.run.music;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.ixrovo.goodfit.run.xmly.util.XmlyController;
import com.ixrovo.goodfit.runmusic.scheme.RunMusicScheme;
import com.ixrovo.goodfit.scheme.utils.JkSchemeUtil;
import com.ixrovo.support.logger.PajkLogger;
import com.ixrovo.support.util.SharedPreferenceUtil;
import com.pingan.audio.BaseMediaPlayer;

import java.io.IOException;
import java.util.List;

public class SoundMediaPlayer extends BaseMediaPlayer {
    private static final String TAG = "SoundMediaPlayer";

    /**
     * The application context is kept so the singleton does not hold an Activity alive.
     */
    private Context context2;
    private AssetManager assetManager;
    /**
     * Queue of sources; index 0 is the entry loaded or playing. The caller's list object itself is
     * stored and shrunk in place, so it must be mutable.
     */
    private List<String> playList;
    /**
     * Volatile so double-checked locking in getInstance publishes a fully constructed instance.
     */
    private static volatile SoundMediaPlayer instance = null;

    private SoundMediaPlayer(Context context) {
        super(context);
        this.context2 = context.getApplicationContext();
        this.assetManager = context2.getAssets();
    }

    public static SoundMediaPlayer getInstance(Context context) {

        // Double-checked locking: only the first caller's context is used, later contexts are
        // ignored.
        if (instance == null) {
            synchronized (SoundMediaPlayer.class) {
                if (instance == null) {
                    instance = new SoundMediaPlayer(context);
                }
            }
        }

        return instance;
    }

    public boolean playList(List<String> sourcePath) {
        if (sourcePath == null) {
            PajkLogger.log(TAG, "playList: sourcePath==null");

            return false;
        }

        // The singleton is this same instance, since only getInstance calls the private
        // constructor.
        SoundMediaPlayer.getInstance(this.context2).setPlayList(sourcePath);
        return true;
    }

    private void setPlayList(List<String> list) {
        this.playList = list;
        // Replacing the list restarts from its first entry; preparePlayer stops whatever was
        // playing.
        startPlayback();
    }

    private void startPlayback() {
        preparePlayer();
        setListeners();
    }

    private void setListeners() {
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (preparedListener != null) {
                    preparedListener.onPrepared();
                }
                start();
                //调整喜马拉雅音量
                String scheme = RunMusicScheme.setVolumeUrl("1", "0.1");
                JkSchemeUtil.resolveScheme(context2, null, scheme);

                new XmlyController(context2).setVolume2(0.1f);
            }
        });

        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            public void onCompletion(MediaPlayer mediaPlayer) {
                // The finished head is removed first so the checks below see only the remaining
                // entries: with three queued, the first completion leaves two and prepares the new
                // head; after the last, completionListener fires.
                removeFirstSource();
                if (isPlaylistFinished()) {
                    if (completionListener != null) {
                        completionListener.onCompletion();
                    }
                } else {
                    prepareIfHasSources();
                }
                // Volumes are restored after every entry, including between entries; the next
                // entry's onPrepared lowers them again.
                applySoundVolume();
                applyXmlyVolume();
            }
        });

        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                if (errorListener != null) {
                    errorListener.onError(what, extra);
                }
                // Returning true marks the error handled, so MediaPlayer does not also call the
                // completion listener and the queue does not advance.
                return true;
            }
        });

        mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            public void onSeekComplete(MediaPlayer mediaPlayer) {
                if (seekCompleteListener != null) {
                    seekCompleteListener.onSeekComplete();
                }

            }
        });
    }

    private void removeFirstSource() {
        if (hasSources()) {
            playList.remove(0);
        }

    }

    private boolean isPlaylistFinished() {
        return !hasSources();
    }

    private boolean hasSources() {
        return playList != null && !playList.isEmpty();
    }

    private void prepareIfHasSources() {
        if (hasSources()) {
            preparePlayer();
        }
    }

    private String getCurrentSource() {
        return hasSources() ? playList.get(0) : null;
    }

    private void preparePlayer() {
        // Skips when there is no player or the head is null or empty. Reset returns the player to
        // the idle state, where a new data source may be set.
        if (mediaPlayer != null && !TextUtils.isEmpty(getCurrentSource())) {
            try {
                if (mediaPlayer.isPlaying()) {
                    this.mediaPlayer.stop();
                }

                mediaPlayer.reset();
                setSourceFromPath(getCurrentSource());
                // The stream type must be set before prepare to take effect.
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

                mediaPlayer.prepare();
            } catch (IOException e) {
                // On failure the trace is printed and the player stays unprepared, so this entry
                // does not play.
                e.printStackTrace();
            }
        }
    }

    private void setSourceFromPath(String path) throws IOException {
        if (path.indexOf("assets://") >= 0) {
            path = path.substring("assets://".length());
            AssetFileDescriptor fd = assetManager.openFd(path);
            mediaPlayer.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
        } else {
            // Any other string is passed to MediaPlayer as a file path or URL.
            mediaPlayer.setDataSource(path);
        }

    }

    /**
     * Reads the stored music_sound_volume percentage, e.g. "80" becomes 0.8 and is sent as "0.8"
     * through a RunMusicScheme volume URL; missing, empty or non-integer values give 0.7.
     */
    public void applySoundVolume(){
        float volume = 0.7f;
        String volume_str = SharedPreferenceUtil.getString(context2, "log_status", "music_sound_volume");
        if(!TextUtils.isEmpty(volume_str)){
            try{
                volume = Integer.valueOf(volume_str)/100f;
            }catch (Exception e){
                volume = 0.7f;
            }
        }

        String scheme = RunMusicScheme.setVolumeUrl("1", String.valueOf(volume));
        JkSchemeUtil.resolveScheme(context2, null, scheme);
    }

    /**
     * Same percentage rules as applySoundVolume, but the result is applied through XmlyController
     * instead of the scheme.
     */
    private void applyXmlyVolume() {

        float volume = 0.7f;
        String volume_str = SharedPreferenceUtil.getString(context2, "log_status",
                "music_sound_volume");
        if (!TextUtils.isEmpty(volume_str)) {
            try {
                volume = Integer.valueOf(volume_str) / 100f;
            } catch (Exception e) {
                volume = 0.7f;
            }
        }



        new XmlyController(context2).setVolume2(volume);

    }
}
