/*
 * Exposes to React Native a queue player that plays a list of local audio files. createQueuePlayer
 * parses and checks every path first, then gets or creates the cached player through the base
 * class, sets its volume and listeners, and hands it the path list. Any exception on the way
 * rejects the promise with its message. When the player reports completion, a finish event is
 * emitted and stop releases it and removes it from the cache.
 */
package com.pingan.plugin.rn.audioplay;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.ixrovo.reactnative.consult.kit.plugin.audioplayer.RNQueueAudioPlayer;
import com.ixrovo.reactnative.consult.kit.util.CatchReadableMapWrapper;
import com.pingan.audio.OnCompletionListener;
import com.pingan.audio.OnErrorListener;
import com.pingan.audio.QueueAudioPlayer;
import com.pingan.plugin.rn.util.ResultBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class RNQueueAudioPlayerImpl extends RNBaseAudioPlayer<QueueAudioPlayer> implements RNQueueAudioPlayer {
    @Override
    protected QueueAudioPlayer createPlayer(int playerID) {
        return newQueuePlayer(playerID);
    }

    @Override
    public void createQueuePlayer(final int playerID,ReadableMap configArgs, final Promise promise) {
        if (context == null) {
            promise.reject("react Context is destroy");
            return;
        }
        try {
            CatchReadableMapWrapper options = new CatchReadableMapWrapper(configArgs);
            // Parsing runs before getOrCreatePlayer, so a bad path list rejects without creating
            // or changing any player.
            List<String> paths = parsePaths(options);
            // Volume defaults to 0 when the key is absent.
            double volume = 0;
            if (options.hasKey("volume")) {
                volume = options.getDouble("volume");
            }
            QueueAudioPlayer player = getOrCreatePlayer(playerID);
            float volume_f = (float) volume;
            player.setVolume(volume_f,volume_f);
            player.setOnCompletionListener(new OnCompletionListener() {
                @Override
                public void onCompletion() {
                    RNQueueAudioPlayerImpl.this.sendEvent(playerID,"AudioQueuePlayerPlayFinishedEventEmitter");
                    stop(playerID, null);
                }
            });
            player.setOnErrorListener(new OnErrorListener() {
                @Override
                public boolean onError(int what, int extra) {
                    return false;
                }
            });
            player.setQueue(paths);
            promise.resolve(ResultBuilder.build(0));
        } catch (Exception e) {
            // Exceptions thrown by parsePaths carry text naming the missing list or the bad path,
            // and that text becomes the rejection message.
            promise.reject(e.getMessage());
        }
    }

    private List<String> parsePaths( CatchReadableMapWrapper options) {
        ReadableArray paths = null;
        List<String> pathList = new ArrayList<>();

        if (options.hasKey("paths")) {
            paths = options.getArray("paths");
        }

        // An absent key, a null array and an empty array all throw here, and createQueuePlayer
        // turns that into a rejection.
        if (paths == null || paths.size() == 0) {
            throw new NullPointerException("audio paths  is not");

        }

        // Every entry must be an existing regular file; with ["a.mp3", "dir"] where dir is a
        // directory, the loop throws on the second entry and no list is returned.
        for (int i = 0; i < paths.size(); i++) {
            String path = paths.getString(i);
            File file = new File(path);
            if (file != null && (!file.exists() || !file.isFile())) {
                throw new NullPointerException("audio path= " + path + " is not exists or is a dir");
            }
            pathList.add(path);
        }
        return pathList;
    }


    /**
     * Factory hook reached through createPlayer; a subclass can override it to supply a
     * differently built QueueAudioPlayer.
     */
    protected QueueAudioPlayer newQueuePlayer(int playerID) {
        return new QueueAudioPlayer(context);
    }
}
