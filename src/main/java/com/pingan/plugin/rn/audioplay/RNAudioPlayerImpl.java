/*
 * Exposes a single-file audio player to React Native. createAudioPlayer checks that the options
 * name an existing local file, then fetches or creates the cached player for the ID through the
 * base class and sets its source, loop count, volume and listeners, optionally preparing it.
 * prepareToPlay resolves from the player's prepared callback, or at once with code 1 when no
 * player exists or prepare returns false. When playback completes, a finish event is sent and stop
 * releases the player and drops it from the cache.
 */
package com.pingan.plugin.rn.audioplay;

import android.text.TextUtils;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableMap;
import com.ixrovo.reactnative.consult.kit.plugin.audioplayer.RNAudioPlayer;
import com.ixrovo.reactnative.consult.kit.util.CatchReadableMapWrapper;
import com.pingan.audio.AudioPlayer;
import com.pingan.audio.OnCompletionListener;
import com.pingan.audio.OnErrorListener;
import com.pingan.audio.OnPreparedListener;
import com.pingan.audio.OnSeekCompleteListener;
import com.pingan.plugin.rn.util.ResultBuilder;

import java.io.File;

public class RNAudioPlayerImpl extends RNBaseAudioPlayer<AudioPlayer> implements RNAudioPlayer {

    @Override
    protected AudioPlayer createPlayer(int playerID) {
        return newAudioPlayer(playerID);
    }

    @Override
    public void createAudioPlayer(final int playerID, ReadableMap configArgs, final Promise promise) {
        // onDestroy clears the context, and newAudioPlayer passes it to the AudioPlayer
        // constructor, so creation is refused after teardown.
        if (context == null) {
            promise.reject("react Context is destroy");
            return;
        }

        CatchReadableMapWrapper options = new CatchReadableMapWrapper(configArgs);

        String path = null;
        if (options.hasKey("path")) {
            path = options.getString("path");
        }

        if (TextUtils.isEmpty(path)) {
            promise.reject("audio path is null");
            return;
        }
        // Only an existing regular file gets past this check; a missing path or a directory
        // rejects the promise.
        File file = new File(path);
        if (file != null && (!file.exists() || !file.isFile())) {
            promise.reject("audio path is not exists or is a dir");
            return;
        }

        // Defaults when a key is absent: volume 0, a loop count of 1, and no preparation.
        double volume = 0;
        int loops = 1;
        boolean prepareToPlay = false;
        if (options.hasKey("volume")) {
            volume = options.getDouble("volume");
        }
        if (options.hasKey("loops")) {
            loops = options.getInt("loops");
        }
        if (options.hasKey("prepareToPlay")) {
            prepareToPlay = options.getBoolean("prepareToPlay");
        }

        //创建播放器并缓存
        AudioPlayer player = getOrCreatePlayer(playerID);
        // The bridge supplies a double that is narrowed to float and applied to both channels
        // alike, e.g. 0.5 sets left and right to 0.5f.
        float volume_f = (float) volume;

        player.setDataSource(path);
        player.setLoopCount(loops);
        player.setVolume(volume_f, volume_f);
        // The event map carries only the playerID; stop is then called with a null promise, so it
        // releases and removes the player without resolving anything.
        player.setOnCompletionListener(new OnCompletionListener() {
            @Override
            public void onCompletion() {
                RNAudioPlayerImpl.this.sendEvent(playerID, "AudioPlayerPlayFinishedEventEmitter");
                stop(playerID, null);
            }
        });
        player.setOnErrorListener(new OnErrorListener() {
            @Override
            public boolean onError(int what, int extra) {
                return false;
            }
        });
        player.setOnSeekCompleteListener(new OnSeekCompleteListener() {
            @Override
            public void onSeekComplete() {

            }
        });
        // The result of prepare is not checked here, so the promise resolves with code 0 whether
        // or not preparation succeeded.
        if (prepareToPlay) {
            player.prepare();
        }
        promise.resolve(ResultBuilder.build(0));
    }


    @Override
    public void prepareToPlay(final int playerID, final Promise promise) {
        AudioPlayer player = getPlayer(playerID);
        if (player == null) {
            promise.resolve(ResultBuilder.build(1, "AudioPlayer not create"));
            return;
        }
        // The success result comes from this callback, so the promise resolves only once the
        // player reports it is prepared.
        player.setOnPreparedListener(new OnPreparedListener() {
            @Override
            public void onPrepared() {
                promise.resolve(ResultBuilder.build(0));
            }
        });
        // A false return resolves code 1 at once; a true return leaves the resolution to the
        // prepared callback.
        boolean flag = player.prepare();
        if (!flag) {
            promise.resolve(ResultBuilder.build(1, "prepare error"));
        }
    }

    /**
     * Factory hook reached through createPlayer; a subclass can override it to supply a
     * differently built AudioPlayer.
     */
    protected AudioPlayer newAudioPlayer(int playerID) {
        return new AudioPlayer(context);
    }
}
