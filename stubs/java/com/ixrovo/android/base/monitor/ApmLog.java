package com.ixrovo.android.base.monitor;

import com.ixrovo.support.logger.PajkLogger;

/** Sends one APM record (a tag and its text) while the agent is on. */
public class ApmLog {

    public static void send(String tag, String message) {
        if (ApmAgent.getApmAgent().isEnabled()) {
            PajkLogger.record("Apm-" + tag, message);
        }
    }
}
