/*
 * Callback that reports success together with an untyped result object.
 */
package com.ixrovo.support.common;

/** Told whether some work succeeded, with its result. */
public interface ResultCallback {
    void onResult(boolean success, Object object);
}
