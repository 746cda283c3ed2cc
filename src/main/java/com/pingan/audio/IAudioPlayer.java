/*
 * Declares an empty generic interface that BaseAudioPlayer implements.
 */
package com.pingan.audio;

@SuppressWarnings("ALL")
public interface IAudioPlayer<T> {
}
