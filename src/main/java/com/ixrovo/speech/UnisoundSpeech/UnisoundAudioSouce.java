/*
 * Process-wide singleton that holds the stereo-or-mono choice; the flag is volatile, so a write
 * made on one thread is seen on others.
 */
package com.ixrovo.speech.UnisoundSpeech;

/**
 * The audio output of the speech player: mono or stereo.
 */
public class UnisoundAudioSouce {
    private static final UnisoundAudioSouce INSTANCE = new UnisoundAudioSouce();
    private volatile boolean stereo;

    public static UnisoundAudioSouce getInstance() {
        return INSTANCE;
    }

    public void SetIsStereoMode(boolean stereo) {
        this.stereo = stereo;
    }
}
