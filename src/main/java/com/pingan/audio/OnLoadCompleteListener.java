/*
 * Receives SoundPool load results; returning false stops SingleSoundPoolPlayer from autoplaying.
 */
package com.pingan.audio;

@SuppressWarnings("ALL")
public interface OnLoadCompleteListener {
    boolean onLoadComplete(int soundId, int status);
}
