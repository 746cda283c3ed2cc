/*
 * Receives a server request's result: the response text, or a bare failure.
 */
package com.android.mltcode.blecorelib.network;

/**
 * The answer of a request to the bracelet's server.
 */
public interface RequestCallback {
    void onSuccess(String response);

    void onFail();
}
