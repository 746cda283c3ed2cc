/*
 * Callback forwarded from MediaPlayer when a seek operation has completed.
 */
package com.pingan.audio;

@SuppressWarnings("ALL")
public interface OnSeekCompleteListener {
    void onSeekComplete();
}
