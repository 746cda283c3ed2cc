/*
 * Every callback names its OtaType, so one listener can follow both the download and the upgrade
 * stages; cancelDownload also carries a ResultMode.
 */
package com.android.mltcode.blecorelib.listener;

import com.android.mltcode.blecorelib.mode.ErrorCode;
import com.android.mltcode.blecorelib.mode.OtaType;
import com.android.mltcode.blecorelib.mode.ResultMode;

/**
 * Follows a whole OTA: the firmware download, then the upgrade of the bracelet.
 */
public interface OnOtaListener {

    void start(OtaType type);

    void onProgress(OtaType type, float progress);

    void finish(OtaType type);

    void fail(OtaType type, ErrorCode code, String msg);

    void cancelDownload(OtaType type, ResultMode result);
}
