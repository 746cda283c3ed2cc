/*
 * Adds one check to the parent's helpers: event tracking is skipped whenever isAppForeground
 * reports that the app is not in front.
 */
package com.ixrovo.androidtools;

import android.content.Context;

/** The package helpers of com.ixrovo.support.util.PackageInfoUtil under this package's name. */
public class PackageInfoUtil extends com.ixrovo.support.util.PackageInfoUtil {

    /** Page events are tracked only while the app is in the foreground. */
    public static boolean shouldSkipEventTracking(Context context) {
        return !isAppForeground(context);
    }
}
