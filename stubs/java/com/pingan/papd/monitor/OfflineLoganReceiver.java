// Stand-in for the offline log (Logan log SDK) upload trigger: no log SDK, so no logs are kept or uploaded.
package com.pingan.papd.monitor;

import android.content.Context;

import com.ixrovo.support.logger.PajkLogger;

public class OfflineLoganReceiver {

    /** Checks after login whether the server asked for the offline logs; there are none to send. */
    public static void checkUpload(Context context) {
        PajkLogger.d("OfflineLoganReceiver", "no offline log SDK: nothing uploaded");
    }
}
