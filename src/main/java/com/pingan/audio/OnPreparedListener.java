/*
 * Callback run once a player's media has been prepared for playback.
 */
package com.pingan.audio;

@SuppressWarnings("ALL")
public interface OnPreparedListener {
    void onPrepared();
}
