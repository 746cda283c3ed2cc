/*
 * Each call writes "key: value" as one info line under the tag ApmProxy.
 */
package com.ixrovo.consult.im.support.apm;

import android.util.Log;

/**
 * Performance/event log of the consult IM; the entries go to the log.
 */
public class ApmProxy {

    public static void postApmLog(String key, String value) {
        Log.i("ApmProxy", key + ": " + value);
    }
}
