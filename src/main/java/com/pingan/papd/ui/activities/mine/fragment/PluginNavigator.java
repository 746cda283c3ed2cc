/*
 * openPlugin fills one intent for DLProxyActivity with the APK's full path, the plugin package and
 * the resolved class name. It then merges any extras and starts the intent with or without a
 * result request.
 */
package com.pingan.papd.ui.activities.mine.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ryg.dynamicload.DLProxyActivity;

/**
 * Opens a screen of a separately packaged plugin APK through the plugin host's proxy activity.
 */
public class PluginNavigator {

    /** The extra under which the host is told the plugin APK's path. */
    private static final String EXTRA_DEX_PATH = "extra.dex.path";

    /**
     * @param apkPath     the plugin APK, relative to the app's files folder
     * @param packageName the plugin's package
     * @param className   the screen's class, or its name relative to the package when it starts
     *                    with "."
     * @param extras      extras handed to the screen, or null
     * @param requestCode answered in onActivityResult when it is positive
     */
    public static void openPlugin(Activity activity, String apkPath, String packageName,
                                  String className, Bundle extras, int requestCode) {
        Intent intent = new Intent(activity, DLProxyActivity.class);
        // The path is joined without a separator, so apkPath must start with "/"; e.g.
        // "/plugins/a.apk" is appended to the files folder path.
        intent.putExtra(EXTRA_DEX_PATH, activity.getFilesDir().getPath() + apkPath);
        intent.putExtra(DLProxyActivity.EXTRA_PACKAGE, packageName);
        intent.putExtra(DLProxyActivity.EXTRA_CLASS,
                className.startsWith(".") ? packageName + className : className);
        if (extras != null) {
            // Extras go in last, so a key equal to one of the three above replaces it.
            intent.putExtras(extras);
        }
        if (requestCode > 0) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
