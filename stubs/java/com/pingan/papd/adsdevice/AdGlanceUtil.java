// Stand-in for the ad-attribution SDK's first-start report: no ad network here, so nothing is reported.
package com.pingan.papd.adsdevice;

import android.content.Context;

import com.ixrovo.support.logger.PajkLogger;

public class AdGlanceUtil {

    /** Reports the app's (first) start to the ad network. */
    public void report(Context context, boolean firstStart) {
        PajkLogger.d("AdGlanceUtil", "no ad-attribution SDK: start not reported (first=" + firstStart + ")");
    }
}
