/*
 * Starts the Instant Fix framework as early as possible in the host process. It passes the host
 * version and a fixed host id that patches must match.
 */
package com.ixrovo.instantfix;

import android.app.Application;
import android.content.Context;

/**
 * The Application implementation with Instant Fix feature.
 *
 */

public class InstantFixApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        // The base context is attached first, before init stores it and uses it for file and
        // preference access.
        super.attachBaseContext(base);

        // Init the Instant Fix framework
        InstantLoaderManager.init(base, getHostVersion(base), getHostId());
    }


    /**
     * Get the host version
     *
     * @param context Application context
     * @return The host version
     */
    protected long getHostVersion(Context context) {
        return PatchUtils.getAppVersionCode(context);
    }

    /**
     * Get the host application id.
     *
     * @return The host id
     */
    protected long getHostId() {
        // Fixed at 1; InstantLoaderManager rejects any patch whose host id differs, so a subclass
        // serving a different host overrides this.
        return 1;
    }
}
