// Stand-in for the push SDK (not rebuilt): no push connection; it only tells its own messages apart.
package com.fenrenix.adpush;

import android.content.Context;

import org.json.JSONObject;

public class ADPushManager {
    private static boolean test;

    /** Uses the test push servers. */
    public static void setTest(boolean isTest) {
        test = isTest;
    }

    /** Sets the push service up for this app. */
    public static void init(Context context, boolean isTest) {
        test = isTest;
    }

    /** Starts the push service. */
    public static void start(Context context) {
    }

    /** Whether a pass-through message came from the push service: it carries an "ex" object. */
    public static boolean isPushMessage(Context context, JSONObject message) {
        return message != null && message.optJSONObject("ex") != null;
    }
}
