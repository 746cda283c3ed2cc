/*
 * UIupdate calls start once, onProgress after each packet with the percent sent, and finish only
 * when the run was not cancelled.
 */
package com.android.mltcode.blecorelib.listener;

import com.android.mltcode.blecorelib.mode.ErrorCode;

/**
 * Follows one download or upgrade from start to its end (finish, fail or cancel).
 */
public interface OnProgerssListener {

    void start();

    /** @param progress percent, 0..100 */
    void onProgress(float progress);

    void finish();

    void fail(ErrorCode code, String msg);

    void cancel();
}
