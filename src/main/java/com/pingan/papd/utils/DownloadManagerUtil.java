/*
 * Checks the enabled state of the system downloads provider package and, when it is off, sends the
 * user to that package's settings page. Both calls work from any Context.
 */
package com.pingan.papd.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/** Whether the system download manager is enabled, and its settings page for turning it on. */
public class DownloadManagerUtil {
    private static final String DOWNLOAD_MANAGER_PACKAGE = "com.android.providers.downloads";

    public static boolean isDownloadManagerEnabled(Context context) {
        try {
            int state = context.getPackageManager().getApplicationEnabledSetting(DOWNLOAD_MANAGER_PACKAGE);
            // Only the three disabled states count as off, so COMPONENT_ENABLED_STATE_DEFAULT and
            // ENABLED both return true.
            return state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER
                    && state != PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED;
        } catch (IllegalArgumentException e) {
            // not installed under that name: the download service is the system's own
            return true;
        }
    }

    public static void openDownloadManagerSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + DOWNLOAD_MANAGER_PACKAGE));
        // NEW_TASK lets a non-Activity context start the settings screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // Devices without an app-details screen get the general application list instead.
            context.startActivity(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
