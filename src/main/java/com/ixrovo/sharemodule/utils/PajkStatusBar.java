/*
 * Sets a window's status bar colour on API 21 and later; the public entry point posts the work to
 * the UI thread. On MIUI devices, detected by reading a system property with the getprop command,
 * it first turns on MIUI's dark status bar mode through reflection. Errors from the reflection or
 * window calls are printed and otherwise ignored.
 */
package com.ixrovo.sharemodule.utils;

import android.os.Build;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;

import com.ixrovo.support.util.JKThreadPool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class PajkStatusBar {

    /**
     * Package-private entry that applies the colour on the calling thread, without posting.
     */
    static void setStatusBarColorSafely(final Window window, final int color) {
        applyStatusBarColor(window, color);
    }

    /**
     * The colour is applied on the main thread (at once when called there).
     */
    public static void setStatusBarColor(final Window window, final int color) {

        JKThreadPool.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setStatusBarColorSafely(window, color);
            }
        });
    }

    private static void applyStatusBarColor(Window window, int color) {
        if (window == null) {
            return;
        }

        // Below API 21 nothing is changed.
        if (Build.VERSION.SDK_INT >= 21) {
            if (isMiui()) {
                // The MIUI result is not checked; the colour is set either way.
                setMiuiDarkMode(window);
            }

            try {
                // The window must draw system bar backgrounds and must not use a translucent
                // status bar for setStatusBarColor to take effect, so both flags are set first.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.setStatusBarColor(color);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    // 设置状态栏字体颜色使用的一套api，MIUI特有方法
    private static boolean setMiuiDarkMode(Window window) {
        Class<? extends Window> clazz = window.getClass();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            // The flag value comes from a static field, so the object passed to getInt is ignored.
            int darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", Integer.TYPE, Integer.TYPE);
            // Passing the flag as both value and mask sets just that bit in the window's extra
            // flags.
            extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean isMiui() {
        // Any non-empty value of this property counts as MIUI; each call starts a new getprop
        // process.
        String value = getSystemProperty("ro.miui.ui.version.name");
        return !TextUtils.isEmpty(value);
    }

    private static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            // Only the first line of output is read; no output gives null, and an IOException also
            // gives null.
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return line;
    }
}
