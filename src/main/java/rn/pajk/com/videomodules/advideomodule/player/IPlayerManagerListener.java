/*
 * One method reports each state change with the prior and next State, the Event that caused it and
 * the UIState to show. The others mirror single player callbacks as plain values, and only onError
 * still carries the IPlayer with its raw what and extra codes.
 */
package rn.pajk.com.videomodules.advideomodule.player;

import rn.pajk.com.videomodules.advideomodule.player.state.Event;
import rn.pajk.com.videomodules.advideomodule.player.state.State;
import rn.pajk.com.videomodules.advideomodule.player.state.UIState;

/**
 * Hears what the player manager does: each state change and the player's callbacks.
 */
public interface IPlayerManagerListener {

    void onStateChanged(State preState, State nextState, Event event, UIState uiState);

    void onStarted();

    void onPaused();

    void onPrepared();

    void onCompleted();

    void onError(IPlayer player, int what, int extra);

    void onBufferingStart();

    void onRenderingStart();

    void onBufferingEnd();

    void onVideoSizeChanged(int width, int height);

    void onBufferingUpdate(int percent);
}
