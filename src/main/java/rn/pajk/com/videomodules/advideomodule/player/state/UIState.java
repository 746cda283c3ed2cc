/*
 * Three UI states reported to the listener with each state change.
 */
package rn.pajk.com.videomodules.advideomodule.player.state;

/**
 * What the player's UI shows after a transition.
 */
public enum UIState {
    paused,
    loading,
    playing
}
