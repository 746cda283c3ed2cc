/*
 * A single shared instance reads the enterprise from a SharedPreferences entry as JSON once and
 * keeps it in memory. Both methods are synchronized because they share details, loaded and
 * appContext.
 */
package com.pingan.papd.ui.activities.main.medical.manager;

import android.content.Context;

import com.ixrovo.hm.sdk.android.entity.EnterpriseDetails;
import com.ixrovo.support.util.GsonUtil;
import com.ixrovo.support.util.SharedPreferenceUtil;

/**
 * The signed-in user's enterprise (its name and logo on the medical home), kept on the device.
 */
public class EnterpriseCacheManager {

    private static final String FILE = "enterprise_cache";
    private static final String KEY = "enterprise_details";

    private static final EnterpriseCacheManager INSTANCE = new EnterpriseCacheManager();

    private EnterpriseDetails details;
    private boolean loaded;
    private Context appContext;

    public static EnterpriseCacheManager getInstance() {
        return INSTANCE;
    }

    /** The enterprise kept on the device, or null. */
    public synchronized EnterpriseDetails getEnterpriseDetails(Context context) {
        // Keeping the application context lets reset clear the stored entry later without a
        // context argument.
        appContext = context.getApplicationContext();
        if (!loaded) {
            String json = SharedPreferenceUtil.getString(appContext, FILE, KEY);
            // A missing or empty entry yields null, and loaded is set either way, so the entry is
            // read only once.
            details = json == null || json.isEmpty() ? null : GsonUtil.fromJson(json, EnterpriseDetails.class);
            loaded = true;
        }
        return details;
    }

    /** Forgets the enterprise (in memory and on the device). */
    public synchronized void reset() {
        details = null;
        // If no read has happened yet there is no context, so nothing is removed and loaded stays
        // false; the next read then loads from the device. After a read, reset marks the cache
        // loaded and empty, so later reads return null without touching storage.
        loaded = appContext != null;
        if (appContext != null) {
            SharedPreferenceUtil.remove(appContext, FILE, KEY);
        }
    }
}
