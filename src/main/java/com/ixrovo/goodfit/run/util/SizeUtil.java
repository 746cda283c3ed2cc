/*
 * Reads the display metrics from the window manager and publishes them in static fields that any
 * caller can read. Every field stays 0 until initScreenMetrics runs, and stays 0 if the window
 * service is unavailable. Pixel sizes come from the default display's usable area. The real sizes
 * are the full display, and the dp sizes are pixels divided by the density.
 */
package com.ixrovo.goodfit.run.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

public class SizeUtil {

    public static String TAG = "SizeUtil";

    public static int screenWidth = 0; // 屏幕宽度（像素）

    public static int screenHeight = 0; // 屏幕高度（像素）

    public static int screenWidthDp = 0; // 屏幕宽度（dp）

    public static int screenHeightDp = 0; // 屏幕高度（dp）

    public static int densityDpi = 0;

    /**
     * Taken from getRealMetrics, which reports the whole display, so it can exceed screenWidth and
     * screenHeight when system bars are left out of those.
     */
    public static int realScreenWidth = 0;

    public static int realScreenHeight = 0;

    public static void initScreenMetrics(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        if (wm != null) {    //判空
            wm.getDefaultDisplay().getMetrics(dm);
            DisplayMetrics rm = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(rm);
            realScreenWidth = rm.widthPixels;
            realScreenHeight = rm.heightPixels;

            // 屏幕宽度（像素）
            screenWidth = dm.widthPixels;
            // 屏幕高度（像素）
            screenHeight = dm.heightPixels;
            // 屏幕密度（0.75 / 1.0 / 1.5）
            float density = dm.density;
            // 屏幕密度dpi（120 / 160 / 240）
            densityDpi = dm.densityDpi;
            // 屏幕宽度(dp)
            screenWidthDp = (int) ((float) screenWidth / density);
            // 屏幕高度(dp)
            screenHeightDp = (int) ((float) screenHeight / density);
            Log.d(TAG, "屏幕宽度（像素）：" + screenWidth);
            Log.d(TAG, "屏幕高度（像素）：" + screenHeight);
            Log.d(TAG, "屏幕真实宽度（像素）：" + realScreenWidth);
            Log.d(TAG, "屏幕真实高度（像素）：" + realScreenHeight);
            Log.d(TAG, "屏幕密度（0.75 / 1.0 / 1.5）：" + density);
            Log.d(TAG, "屏幕密度dpi（120 / 160 / 240）：" + densityDpi);
            Log.d(TAG, "屏幕宽度（dp）：" + screenWidthDp);
            Log.d(TAG, "屏幕高度（dp）：" + screenHeightDp);
        }
    }
}
