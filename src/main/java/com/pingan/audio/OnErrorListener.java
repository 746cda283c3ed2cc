/*
 * Receives playback errors as MediaPlayer-style what and extra codes.
 */
package com.pingan.audio;

@SuppressWarnings("ALL")
public interface OnErrorListener {
    boolean onError(int what, int extra);
}
