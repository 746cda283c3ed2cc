/*
 * Only onComplete must be implemented; the default onRawResponse declines, and the wrappers in
 * this code forward both methods to a caller's callback.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi;

/**
 * Receives the result of a gateway call: first the raw response (returning true takes it over),
 * then the status code with the first content element or the parsed model.
 */
public interface JkCallback<T> {
    void onComplete(int code, T data);

    default boolean onRawResponse(JkResponse response) {
        return false;
    }
}
