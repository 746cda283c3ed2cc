// Stand-in for the maker's APM (performance monitoring) SDK, which can't be had: it keeps its switch and settings and writes the records to the log instead of uploading them.
package com.ixrovo.android.base.monitor;

import android.app.Application;

import com.ixrovo.support.logger.PajkLogger;

import java.util.Arrays;

/** The performance monitor: switched on or off, set up once with its ApmConfig, records sent through ApmLog. */
public class ApmAgent {

    private static final ApmAgent AGENT = new ApmAgent();

    private volatile boolean enabled;
    private ApmConfig config;
    private ApmInfoInterface infoInterface;

    public static ApmAgent getApmAgent() {
        return AGENT;
    }

    public ApmAgent enable(boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ApmAgent setApmInfoInterface(ApmInfoInterface infoInterface) {
        this.infoInterface = infoInterface;
        return this;
    }

    public void init(Application application, ApmConfig config) {
        this.config = config;
    }

    /** Picks up the performance logs in these folders or files for upload (here: names them in the log). */
    public void pickup(String[] paths, int type) {
        PajkLogger.info("ApmAgent", "pickup " + type + ": " + Arrays.toString(paths));
    }
}
