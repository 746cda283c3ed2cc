/*
 * PedoCoreApiRequest passes the typed response to onSuccess and a failure's message text to
 * onError.
 */
package com.ixrovo.pedometer.coremodule.data;

/**
 * The answer of a pedometer gateway call: its value, or the error's message.
 */
public interface OnApiResultListener {
    void onSuccess(Object apiResponse);

    void onError(String errorMessage);
}
