// Stand-in for the app's push service binding (push SDK): no push service here, so nothing is registered or reported.
package com.pingan.papd.push;

import android.content.Context;

import com.ixrovo.support.logger.PajkLogger;

public class PushManager {

    /** Reports the device's push binding after start-up; there is no push service to report to. */
    public static void reportBinding(Context context) {
        PajkLogger.d("PushManager", "no push service: nothing reported");
    }
}
