/*
 * Shared React Native bridge logic for audio players keyed by an integer ID. initialize stores the
 * React context, subclasses build players through createPlayer, and getOrCreatePlayer caches them
 * in the players map that every control method reads. volume, play and pause forward to the cached
 * player and resolve code 0, or code 1 with a message when the ID has no player. stop releases a
 * player and removes it from the map; onDestroy releases all of them and clears the context, after
 * which sendEvent emits nothing.
 */
package com.pingan.plugin.rn.audioplay;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableMap;
import com.ixrovo.reactnative.consult.kit.bridge.IMedRNBridge;
import com.ixrovo.reactnative.consult.kit.plugin.audioplayer.IRNBaseAudioPlayer;
import com.pingan.audio.BaseMediaPlayer;
import com.pingan.plugin.rn.util.EventEmitter;
import com.pingan.plugin.rn.util.ResultBuilder;

import java.util.HashMap;
import java.util.Map;

public abstract class RNBaseAudioPlayer<T extends BaseMediaPlayer> implements IMedRNBridge, IRNBaseAudioPlayer{
    /**
     * Maps the JS-supplied player ID to its player; an entry lives from getOrCreatePlayer until
     * stop or onDestroy.
     */
    protected Map<Integer, T> players = new HashMap();
    protected ReactContext context;

    @Override
    public void initialize(ReactContext reactContext) {
        this.context = reactContext;
    }

    @Override
    public void onDestroy(ReactContext reactContext) {
        // Each cached player is released before the map is emptied, so teardown does not just drop
        // the references.
        for (T player : players.values()) {
            player.release();
        }
        players.clear();
        this.context = null;
    }

    @Override
    public void operation(ReactContext reactContext, String s, Object... objects) {

    }

    @Override
    public void volume(double volume, int playerID, final Promise promise) {
        T player = getPlayer(playerID);
        // A missing player is reported as a resolved result with code 1 rather than a rejection.
        if (player == null) {
            promise.resolve(ResultBuilder.build(1, "AudioPlayer not create"));
            return;
        }
        float volume_f = (float) volume;
        player.setVolume(volume_f,volume_f);
        if (promise != null) {
            promise.resolve(ResultBuilder.build(0));
        }
    }

    @Override
    public void rate(double rate, int playerID, final Promise promise) {

    }

    @Override
    public void play(final int playerID, Promise promise) {
        T player = getPlayer(playerID);
        if (player == null) {
            promise.resolve(ResultBuilder.build(1, "AudioPlayer not create"));
            return;
        }
        player.start();
        if (promise != null) {
            promise.resolve(ResultBuilder.build(0));
        }
    }

    @Override
    public void pause(int playerID, Promise promise) {
        T player = getPlayer(playerID);
        if (player == null) {
            promise.resolve(ResultBuilder.build(1, "AudioPlayer not create"));
            return;
        }
        player.pause();
        if (promise != null) {
            promise.resolve(ResultBuilder.build(0));
        }
    }

    @Override
    public void stop(int playerID, Promise promise) {
        T player = getPlayer(playerID);
        // The completion listeners in the subclasses call this with a null promise, so resolution
        // only happens when a promise is given.
        if (player == null && promise != null) {
            promise.resolve(ResultBuilder.build(1, "AudioPlayer not create"));
            return;
        }
        player.release();
        // Once the entry is removed, a later getOrCreatePlayer with the same ID builds a fresh
        // player.
        players.remove(playerID);

        if (promise != null) {
            promise.resolve(ResultBuilder.build(0));
        }
    }

    protected T getPlayer(int playerID){
        return players.get(playerID);
    }

    /**
     * A second call with an existing ID returns the same instance, so calling a create method
     * twice reconfigures that player instead of making another.
     */
    protected T getOrCreatePlayer(int playerID){
        T player = getPlayer(playerID);
        if(player == null){
            player = createPlayer(playerID);
            players.put(playerID, player);
        }
        return player;
    }

    protected abstract T createPlayer(int playerID);


    /**
     * Sent only while a context is held; after onDestroy the event is silently skipped.
     */
    protected void sendEvent(int playerId,String eventName){
        if(context != null){
            WritableMap params = Arguments.createMap();
            params.putInt("playerID", playerId);
            EventEmitter.emit(context, eventName, params);
        }
    }
}
