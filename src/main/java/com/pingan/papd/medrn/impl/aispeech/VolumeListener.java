/*
 * Callback for each new input volume reading during recognition.
 */
package com.pingan.papd.medrn.impl.aispeech;

/**
 * Hears the input volume while speech is recognised.
 */
public interface VolumeListener {

    void onVolumeChange(int value);
}
