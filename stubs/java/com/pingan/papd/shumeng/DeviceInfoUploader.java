// Stand-in for the device-fingerprint SDK's uploader (anti-fraud SDK): no fingerprint is taken or sent.
package com.pingan.papd.shumeng;

import android.content.Context;

import com.ixrovo.support.logger.PajkLogger;

public class DeviceInfoUploader {

    /** Uploads the device fingerprint after start-up; the SDK is not here, so nothing is sent. */
    public void upload(Context context) {
        PajkLogger.d("DeviceInfoUploader", "no device-fingerprint SDK: nothing uploaded");
    }
}
