/*
 * Static string lookups on the application context that ApplicationWrapper provides.
 */
package com.ixrovo.consult.im.internal.utils;

import com.ixrovo.consult.im.R;
import com.ixrovo.im.core.xmpp.conn.ApplicationWrapper;

/**
 * Strings of the consult IM from the app's resources.
 */
public class ResourceManager {

    /**
     * args fill the resource's format placeholders, the same way Context.getString formats them.
     */
    public static String getString(int resId, Object... args) {
        return ApplicationWrapper.getAppContext().getString(resId, args);
    }

    /**
     * The string, or the default summary text when it cannot be read.
     */
    public static String getStringWithDefaultVal(int resId) {
        try {
            return ApplicationWrapper.getAppContext().getString(resId);
        } catch (Exception e) {
            return ApplicationWrapper.getAppContext().getString(R.string.ci_sdk_summary_default);
        }
    }
}
