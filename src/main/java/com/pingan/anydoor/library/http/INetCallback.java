/*
 * Callers implement this to receive one request's outcome, with T as the parsed body type.
 */
package com.pingan.anydoor.library.http;

/**
 * The answer of a request: its body, or the HTTP code (negative: no answer) and a message.
 */
public interface INetCallback<T> {
    void onSuccess(T data);

    void onFailed(int errorCode, String errMessage);
}
