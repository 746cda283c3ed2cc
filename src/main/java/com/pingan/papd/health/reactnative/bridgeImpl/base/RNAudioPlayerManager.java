/*
 * Keeps a map of MediaPlayer instances keyed by integer ids sent from React Native, and each
 * public method takes an Object[] that carries the id plus any other arguments. create builds a
 * player from a raw resource name, an http(s) URL, an asset:/ path or a local file, then sets its
 * stream type, looping, speed and volume, and can start async preparation. play, pause, stop,
 * reset, release and the setters later look the player up by id. When ignoreAudioFocus is false,
 * play requests audio focus and records focusedPlayerId, onAudioFocusChange pauses or resumes that
 * player, and stop and release abandon focus.
 */
package com.pingan.papd.health.reactnative.bridgeImpl.base;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.pingan.papd.health.reactnative.bridgeImpl.base.model.AudioPlayerModel;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class RNAudioPlayerManager implements AudioManager.OnAudioFocusChangeListener{
    private static final Object placeholder = null;
    private ReactApplicationContext reactContext;
    /**
     * Owns the live players: create adds an entry and only release removes one. Calling create
     * again with an id already in use overwrites the entry, and the earlier player can then no
     * longer be reached through this map.
     */
    private Map<Integer, MediaPlayer> players = new HashMap<>();
    /**
     * Records whether the focused player was playing when focus was lost; a later focus gain
     * resumes playback only when this is true.
     */
    private Boolean resumeAfterFocusLoss;
    /**
     * Only the constructor assigns this, and it sets null, so the stream-type switch in create
     * runs only if some other code sets a category.
     */
    private String audioCategory;
    /**
     * Starts true and nothing in this class changes it, so the focus request and abandon paths run
     * only when it is false.
     */
    private Boolean ignoreAudioFocus = true;
    /**
     * Id of the player that last requested focus in play; onAudioFocusChange, stop and release
     * compare against it.
     */
    private Integer focusedPlayerId;

    RNAudioPlayerManager(ReactApplicationContext reactContext) {
        this.reactContext = reactContext;
        this.audioCategory = null;
    }
    /**
     * params[0] is the Integer id and params[1] a ReadableMap that is deserialized into
     * AudioPlayerModel. Nothing is registered when the model is null, its path is empty, or
     * createPlayer returns null.
     */
    public void create(Object[] params) {
        if (params == null || params.length<2){
            return;
        }
        Integer playerId = (Integer)params[0];
        ReadableMap data = (ReadableMap) params[1];

        Log.d("rnaudio", "create!!");
        final AudioPlayerModel model = AudioPlayerModel.deserialize(data);
        if(model==null) return;

        if (TextUtils.isEmpty(model.path)) {
            return;
        }
        MediaPlayer player = createPlayer(model.path);
        if (player == null) {
            WritableMap e = Arguments.createMap();
            e.putInt("code", -1);
            e.putString("message", "resource not found");

            return;
        }

        // The player is registered before the options below are applied, so it stays mapped even
        // if a later step throws.
        players.put(playerId, player);

        // Maps a category name to a stream type, e.g. "Ring" to STREAM_RING. An unrecognised name
        // is logged and the stream type chosen in createPlayer is kept.
        if (this.audioCategory != null) {
            Integer id = null;
            switch (this.audioCategory) {
                case "Playback":
                    id = AudioManager.STREAM_MUSIC;
                    break;
                case "System":
                    id = AudioManager.STREAM_SYSTEM;
                    break;
                case "Ring":
                    id = AudioManager.STREAM_RING;
                    break;
                case "Voice":
                    id = AudioManager.STREAM_VOICE_CALL;
                    break;
                case "Ambient":
                    id = AudioManager.STREAM_NOTIFICATION;
                    break;
                default:
                    Log.d("RNAudioPlayerManager", String.format("Unrecognised category %s", this.audioCategory));
                    break;
            }

            if (id != null) {
                player.setAudioStreamType(id);
            }
        }

        // The handled flag makes this run once per listener. It reads the duration in seconds,
        // e.g. 2500 ms times .001 gives 2.5; play later replaces this listener.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            boolean handled = false;
            @Override
            public synchronized void onPrepared(MediaPlayer mp) {
                if (handled) {

                    return;
                }

                handled = true;

                WritableMap props = Arguments.createMap();
                props.putDouble("duration", mp.getDuration() * .001);

                Log.d("rnaudio", "onPrepared is OK first");
            }
        });
        // Returning true marks the error as handled, so MediaPlayer does not go on to call the
        // completion listener.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            boolean handled = false;
            @Override
            public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
                if (handled) {
                    return true;
                }

                handled = true;

                try {
                    WritableMap error = Arguments.createMap();
                    error.putInt("what", what);
                    error.putInt("extra", extra);

                } catch (RuntimeException e) {
                    Log.d("RNAudioPlayerManager", "Exception", e);
                }

                return true;
            }
        });

        // Any negative loops value means endless looping; null, zero or positive values leave
        // looping off.
        if (model.loops != null && model.loops < 0) {
            player.setLooping(true);
        }

        // On API 23 and later, enableRate fixes the speed at 0.75; on older releases the flag has
        // no effect.
        if (model.enableRate) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                player.setPlaybackParams(player.getPlaybackParams().setSpeed(0.75f));
            }
        }
        // An IllegalStateException here, e.g. for a file player that MediaPlayer.create already
        // prepared, is ignored; play retries preparation anyway.
        try {
            if( model.prepareToPlay)
                player.prepareAsync();
        } catch (IllegalStateException e){

        }
        // a negative volume falls back to the default of 0.8
        if (model.volume >= 0) {
            // A volume of exactly 0 passes this check and mutes the player.
            player.setVolume(model.volume, model.volume);
        } else {
            player.setVolume(0.8f, 0.8f);
        }
        Log.d("rnaudio", "create finish & prepare！");
    }


    /**
     * Prepares synchronously on the calling thread. Any exception is swallowed, including the one
     * thrown when the id is unknown and player is null.
     */
    public void prepareToPlay(Object[] params){
        if (params == null || params.length < 1) {
            return;
        }
        Integer playerId = (Integer)params[0];
        Log.d("rnaudio", "prepareToPlay");

        MediaPlayer player = this.players.get(playerId);
        try {
            player.prepare();
        } catch(Exception  e) {
        }
    }
    /**Create media player**/
    private MediaPlayer createPlayer(String path) {
        int resId = 0;
        try {
            resId = reactContext.getResources().getIdentifier(path, "raw", reactContext.getPackageName());
        } catch (Exception e) {
            //链接路可能会在这throw
        }

        MediaPlayer mediaPlayer = new MediaPlayer();
        // The raw and asset branches close the descriptor once setDataSource has taken it.
        if (resId != 0) {
            try {
                AssetFileDescriptor afd = this.reactContext.getResources().openRawResourceFd(resId);
                mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                afd.close();
            } catch (IOException e) {
                Log.d("RNAudioPlayerManager", "Exception", e);
                return null;
            }
        } else if (path.startsWith("http://") || path.startsWith("https://")) {
            // URL players default to STREAM_MUSIC; the category switch in create may override
            // this.
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            Log.i("RNAudioPlayerManager", path);
            try {
                mediaPlayer.setDataSource(path);
            } catch (IOException e) {
                Log.d("RNAudioPlayerManager", "Exception", e);
                return null;
            }
        } else {
            if (path.startsWith("asset:/")) {
                try {
                    String assetPath = path.replace("asset:/", "");

                    while (assetPath.startsWith("/")) {
                        assetPath = assetPath.substring(1);
                    }

                    AssetFileDescriptor afd = this.reactContext.getAssets().openFd(assetPath);
                    mediaPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
                    afd.close();
                    return mediaPlayer;
                } catch (IOException e) {
                    // fall back to treating the path as a file
                    Log.d("RNAudioPlayerManager", "Exception", e);
                }
            }

            // Also reached when an asset:/ path could not be opened as an asset.
            File file = new File(path);
            if (file.exists() == false){
                return null;
            }

            Uri uri = Uri.fromFile(file);
            // MediaPlayer.create returns an already prepared player, or null on failure, and
            // replaces the instance made above.
            mediaPlayer = MediaPlayer.create(this.reactContext, uri);
        }

        return mediaPlayer;
    }
    /**
     * Does nothing for an unknown id or a player that is already playing.
     */
    public void play(Object[] params) {
        if (params == null || params.length < 1) {
            return;
        }
        Integer playerId = (Integer)params[0];
        Log.d("rnaudio", "play");

        MediaPlayer player = this.players.get(playerId);

        if (player == null) {
            return;
        }

        if (player.isPlaying()) {
            return;
        }

        Log.d("rnaudio", "play request");

        try {
            // The id is recorded as focused even when no AudioManager is available.
            if (!this.ignoreAudioFocus) {
                AudioManager am = (AudioManager) reactContext.getSystemService(Context.AUDIO_SERVICE);

                if (am != null) {
                    am.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                }

                focusedPlayerId = playerId;
            }
        } catch(Exception  e) {
        }

        // Each play installs a fresh completion listener that ignores completions while looping
        // and logs once.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            boolean handled = false;

            @Override
            public synchronized void onCompletion(MediaPlayer mp) {
                if(mp.isLooping()) return;

                if (handled) {
                    return;
                }
                handled = true;
                Log.d("rnaudio", "play completion");
            }
        });

        // Replaces the error listener from create; returning true still stops the completion
        // callback from running.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            boolean handled = false;

            @Override
            public synchronized boolean onError(MediaPlayer mp, int what, int extra) {
                if (handled) {
                    return true;
                }

                handled = true;

                return true;
            }
        });

        Log.d("rnaudio", "player start no in uithread");
        // prepareAsync is valid only for a player that is initialized or stopped. A prepared or
        // paused player throws IllegalStateException, which leaves preparing false so the direct
        // start below runs.
        boolean preparing = false;
        try {
            player.prepareAsync();
            preparing = true;
        } catch (IllegalStateException e){
           
        }
        // If the player was not yet prepared, the start below is skipped. This callback
        // starts playback once preparation finishes.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            boolean handled = false;

            @Override
            public synchronized void onPrepared(final MediaPlayer mp) {
                if (handled) {

                    return;
                }

                handled = true;
                Log.d("rnaudio", "onPrepared is OK");
                // Uses the captured player, the same instance as mp.
                player.start();
            }
        });

        try{
            if (!preparing) {
                player.start();
            }
        }catch (Exception e){

        }
    }

    /**
     * Acts only while playing; audio focus is kept.
     */
    public void pause(Object[] params) {
        if (params == null || params.length < 1) {
            return;
        }
        Integer playerId = (Integer)params[0];

        MediaPlayer mediaPlayer = this.players.get(playerId);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /**
     * Rewinds with pause and seekTo(0) rather than MediaPlayer.stop, so the player stays prepared
     * and a later play starts it directly. A player that is not playing is not rewound.
     */
    public void stop(Object[] params) {
        if (params == null || params.length < 1) {
            return;
        }
        Integer playerId = (Integer)params[0];

        MediaPlayer mediaPlayer = this.players.get(playerId);
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
        }

        try {
            // Focus is abandoned only when this id holds it; any exception is swallowed.
            if (!this.ignoreAudioFocus && this.focusedPlayerId.equals(playerId)) {
                AudioManager am = (AudioManager) reactContext.getSystemService(Context.AUDIO_SERVICE);

                if (am != null) {
                    am.abandonAudioFocus(this);
                }

            }
        } catch (Exception e) {
        }
    }

    /**
     * Returns the player to the idle state and drops its data source. The entry stays in the map,
     * and nothing in this class sets a new source on it.
     */
    public void reset(Object[] params) {
        if (params == null || params.length < 1) {
            return;
        }
        Integer playerId = (Integer)params[0];

        MediaPlayer mediaPlayer = this.players.get(playerId);
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
    }

    /**
     * After release the id is unknown to every other method. focusedPlayerId is not cleared.
     */
    public void release(Object[] params) {
        if (params == null || params.length < 1) {
            return;
        }
        Integer playerId = (Integer)params[0];

        MediaPlayer mediaPlayer = this.players.get(playerId);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            this.players.remove(playerId);

            if (!this.ignoreAudioFocus && playerId.equals(this.focusedPlayerId)) {
                AudioManager am = (AudioManager) reactContext.getSystemService(Context.AUDIO_SERVICE);
                if (am != null) {
                    am.abandonAudioFocus(this);
                }
            }
        }
    }


    /*Set Functions*/
    public void setVolume(Object[] params) {
        if (params == null || params.length < 2) {
            return;
        }
        Float volume = (Float)params[0];
        Integer playerId = (Integer)params[1];
        MediaPlayer mediaPlayer = this.players.get(playerId);
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void setRate(Object[] params) {
        if (params == null || params.length < 2) {
            return;
        }
        Float rate = (Float)params[0];
        Integer playerId = (Integer)params[1];

        MediaPlayer mediaPlayer = this.players.get(playerId);
        // Needs API 23; a rate of 1.5f plays 50% faster, e.g. a 60 s clip lasts 40 s.
        if (mediaPlayer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mediaPlayer.setPlaybackParams(mediaPlayer.getPlaybackParams().setSpeed(rate));
        }
    }
    @Override
    public void onAudioFocusChange(int focusChange) {
        if (!this.ignoreAudioFocus) {
            MediaPlayer player = this.players.get(this.focusedPlayerId);

            if(player != null) {
                if (focusChange <= 0) {
                    this.resumeAfterFocusLoss = player.isPlaying();

                    if(this.resumeAfterFocusLoss) {
                        pause(new Object[]{focusedPlayerId});
                    }
                } else if (this.resumeAfterFocusLoss) {
                    play(new Object[]{focusedPlayerId});

                    this.resumeAfterFocusLoss = false;
                }
            }
        }
    }
}
