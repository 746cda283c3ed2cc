package com.pingan.papd;

import com.pingan.BaseApplication;

/**
 * The health app's Application: what has to wait for the storage permission runs in initDeferred.
 */
public class PriDocApplication extends BaseApplication {

    private boolean deferredInitDone;

    /**
     * Runs once, after the launcher has the storage permission (or the user went on without it).
     */
    public void initDeferred() {
        if (deferredInitDone) {
            return;
        }
        deferredInitDone = true;
    }
}
