/*
 * Callback set for a speech player's events: initialized, start, stop, completed, release, and
 * errors that carry a code and a message.
 */
package com.ixrovo.speech;

/**
 * Told how the text-to-speech player gets on.
 */
public interface IPlayerCallback {
    void onInitialized();

    void onStart();

    void onStop();

    void onCompleted();

    void onRelease();

    void onError(int errorCode, String error);
}
