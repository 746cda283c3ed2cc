/*
 * Reports whether the device brand or manufacturer contains "oppo" in any letter case.
 */
package com.ixrovo.sharemodule.utils;

import android.os.Build;
import android.text.TextUtils;

public class EnvironmentUtil {

    public static boolean isOppo(){
        try {
            // Brand and manufacturer are joined and lowercased, so a match in either counts; an
            // exception gives false.
            String manufacturer = Build.BRAND + Build.MANUFACTURER;
            manufacturer = manufacturer.toLowerCase();

            if (!TextUtils.isEmpty(manufacturer) && manufacturer.contains("oppo")) {
                return true;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
