/*
 * The scan screen's callbacks. CaptureActivityHandler calls handleDecoded on the main thread once
 * for each decoded frame.
 */
package com.pingan.papd.zxing;

import android.content.Intent;

/**
 * The scan screen that CaptureActivityHandler reports to.
 */
public interface ICaptureHandler {

    /** A camera frame was decoded (result is the zxing Result) or not (result null, success false). */
    void handleDecoded(Object result, boolean success);

    void finishWithIntent(Intent data);

    void onResetViewfinder();
}
