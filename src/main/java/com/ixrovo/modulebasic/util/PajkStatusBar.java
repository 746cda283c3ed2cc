/*
 * Changes an activity's or window's status bar: full screen, light icons, a transparent or colored
 * background, and reading its height. setFullScreen, setLightStatusBar, setStatusBarColor and
 * setActivityStatusBarColor hand their work to JKThreadPool's runOnUiThread and a private apply
 * method, so they return before the change is made. setLightStatusBarFlag, setTransparentStatusBar
 * and initStatusBar act on the window within the call. Every color change first runs getprop for
 * ro.miui.ui.version.name. When that property is set, setExtraFlags is called on the window by
 * reflection with that system's dark-mode flag. Each method returns early on a null activity or
 * window, and each version-gated one also returns early below the API level its calls need.
 */
package com.ixrovo.modulebasic.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ixrovo.support.util.JKThreadPool;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class PajkStatusBar {
    private static boolean statusBarFlag = false;

    public static void setFullScreen(final Activity activity) {
        JKThreadPool.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyFullScreen(activity);
            }
        });
    }

    /**
     * FLAG_FULLSCREEN hides the status bar. The decor flag lays content out as if the bar were
     * absent.
     */
    private static void applyFullScreen(Activity activity) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        View v = window.getDecorView();
        v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    }

    /**
     * 设置亮状态栏,需要设置页面主背景
     */
    public static void setLightStatusBar(final Activity activity, final boolean isMIUI) {
        JKThreadPool.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyLightStatusBar(activity, isMIUI);
            }
        });

    }

    /**
     * Does nothing below API 21. Clearing FLAG_FULLSCREEN brings the bar back. On 23 and up, the
     * light-status-bar flag (dark icons) is added only when isMIUI is true, and the bar is made
     * transparent. On 21–22 that flag does not exist, so the background is set to gray instead.
     * setStatusBarColor hands the color change to runOnUiThread a second time.
     */
    private static void applyLightStatusBar(Activity activity, final boolean isMIUI) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 21) {
            //非沉浸式
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (Build.VERSION.SDK_INT >= 23) {
                if (isMIUI) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                } else {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                }
                setStatusBarColor(window, Color.TRANSPARENT);
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                setStatusBarColor(window, Color.GRAY);
            }

        }
    }

    /**
     * Replaces the decor view's whole system UI visibility with the single value 8192, so any
     * flags set earlier are dropped. Any Throwable is printed, not thrown.
     */
    public static void setLightStatusBarFlag(Window window) {
        if (window == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                window.getDecorView().setSystemUiVisibility(8192);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    /** A see-through status bar with dark icons (for white screens); API 23 and up. */
    public static void setTransparentStatusBar(Window window) {
        if (window == null || Build.VERSION.SDK_INT < 23) {
            return;
        }
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // LAYOUT_STABLE keeps the content insets steady. The light flag draws the icons dark
        // against the transparent bar.
        window.getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | android.view.View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // Calls Window.setStatusBarColor directly, not this class's setStatusBarColor, so the
        // color is applied within this call.
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** Lets the window draw its own, opaque status bar (what setStatusBarColor needs). */
    public static void initStatusBar(Window window) {
        if (window == null || Build.VERSION.SDK_INT < 21) {
            return;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    public static void setStatusBarColor(final Window window, final int color) {
        JKThreadPool.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyStatusBarColor(window, color);
            }
        });
    }

    /**
     * Only the activity is null-checked here. getWindow() is read later on the UI thread, and
     * applyStatusBarColor handles a null window.
     */
    public static void setActivityStatusBarColor(final Activity activity, final int color) {
        if (activity == null) return;
        JKThreadPool.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                applyStatusBarColor(activity.getWindow(), color);
            }
        });
    }

    /**
     * Does nothing below API 21. isMiui starts a getprop process on every call, and its result is
     * not cached.
     */
    private static void applyStatusBarColor(Window window, int color) {
        if (window == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= 21) {
            //要设置状态栏的颜色，首先需要设置window不透明
            if (isMiui()) {
                setMiuiDarkMode(window);
            }
            // Adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and clearing FLAG_TRANSLUCENT_STATUS must
            // come before setStatusBarColor, or the color has no effect. Any failure is printed,
            // not thrown.
            try {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                window.setStatusBarColor(color);
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Reads the static int field by reflection; getInt ignores its argument for a static field. It
     * then calls setExtraFlags(flag, flag) on the window's runtime class, with value and mask
     * equal, so only that bit is set. Any reflection failure, such as the class being absent on
     * other systems, is printed and returns false. applyStatusBarColor ignores the result.
     */
    private static boolean setMiuiDarkMode(Window window) {
        Class<? extends Window> clazz = window.getClass();
        try {
            int darkModeFlag;
            Class<?> layoutParams = Class
                    .forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private static boolean isMiui() {
        String property = getSystemProperty("ro.miui.ui.version.name");
        return !TextUtils.isEmpty(property);
    }

    /**
     * Runs getprop and keeps only the first output line. It returns null on an IOException, or
     * when the output is empty because readLine hits end of stream. isMiui treats both null and ""
     * as the property being unset.
     */
    private static String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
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

    /**
     * Looks up the platform "status_bar_height" dimension by name and returns its size in pixels.
     * context must not be null.
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return context.getResources().getDimensionPixelSize(resourceId);
    }

}
