/*
 * Looks up the application's display name and caches it in a static field for later calls.
 */
package com.ixrovo.goodfit.run.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.jiguang.R;

public class AppUtils {

    private static String cachedAppName;

    public static String getAppName(Context context) {
        // A null or empty cache triggers a fresh lookup, so a lookup that failed is tried again on
        // the next call.
        if (!TextUtils.isEmpty(cachedAppName)) {
            return cachedAppName;
        }

        try {
            try {
                PackageManager packageManager = context.getPackageManager();
                // Reads the manifest's label resource; on NameNotFoundException the cn.jiguang
                // app_name string is used instead.
                int labelRes = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
                cachedAppName = context.getResources().getString(labelRes);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                cachedAppName = context.getResources().getString(R.string.app_name);
            }
        } catch (Throwable t) {
            // fall back to whatever is cached
        }
        // Any other failure leaves the cache as it was, so this can return null.
        return cachedAppName;
    }

}
