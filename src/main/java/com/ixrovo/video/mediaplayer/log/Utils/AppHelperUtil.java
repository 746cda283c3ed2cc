/*
 * Reads the app's version name from the package manager.
 */
package com.ixrovo.video.mediaplayer.log.Utils;

import android.content.Context;

/**
 * The app's facts the player's log carries.
 */
public class AppHelperUtil {

    /**
     * The version name, or "" when it cannot be read.
     */
    public static String getAppVersion(Context context) {
        try {
            // Any failure, including a missing package or a null context, lands in the catch and
            // yields "".
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
