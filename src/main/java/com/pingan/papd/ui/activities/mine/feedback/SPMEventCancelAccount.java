/*
 * track and trackEvent both end in trackEventWithParam with no param. All three upload the same
 * event name, stamped with the current time in milliseconds and the given SPM prefix, and send it
 * with the application context.
 */
package com.pingan.papd.ui.activities.mine.feedback;

import com.ixrovo.eventanalysis.manualevent.ManualEventHelper;
import com.ixrovo.eventanalysis.manualevent.ManualEventInfo;
import com.pingan.BaseApplication;

/** The click events of the cancel-account flow, under their SPM position. */
public class SPMEventCancelAccount {

    public static void track(String spm) {
        trackEvent(spm);
    }

    public static void trackEvent(String spm) {
        trackEventWithParam(spm, null);
    }

    /** With param: the value the user chose at that position. */
    public static void trackEventWithParam(String spm, String param) {
        ManualEventInfo.Builder builder = new ManualEventInfo.Builder()
                .setEventName("pajk_cancel_account_click")
                .setTime(System.currentTimeMillis())
                .setSpmPrefix(spm);
        // A null param adds no key at all rather than an empty value.
        if (param != null) {
            builder.putParam("param", param);
        }
        ManualEventHelper.uploadManualEvent(BaseApplication.getAppContext(), builder.build());
    }
}
