/*
 * The width comes from the context's resources, so it follows the current configuration, such as
 * orientation.
 */
package rn.pajk.com.videomodules.advideomodule.utils;

import android.content.Context;

/** The screen's width in pixels. */
public class ScreenUtil {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
