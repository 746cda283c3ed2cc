package com.ixrovo.goodfit.error;

import android.content.Context;

import com.ixrovo.modulebasic.util.PajkStatusBar;

/**
 * Screen helpers of the app's pages (shell: add jumpToLoginDefault/logoutUser here).
 */
public class Utility {

    /** Height of the system status bar in pixels. */
    public static int getStatusBarHeight(Context context) {
        return PajkStatusBar.getStatusBarHeight(context);
    }
}
