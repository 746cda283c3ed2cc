/*
 * Callback run when a player's playback finishes, without passing the native player.
 */
package com.pingan.audio;

@SuppressWarnings("ALL")
public interface OnCompletionListener {
    void onCompletion();
}
