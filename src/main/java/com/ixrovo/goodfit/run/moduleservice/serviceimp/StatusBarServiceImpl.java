/*
 * Implements the status bar service by passing each call, with its activity, straight to
 * PajkStatusBar; only the color setter does work of its own, parsing a color string first.
 */
package com.ixrovo.goodfit.run.moduleservice.serviceimp;

import android.app.Activity;
import android.graphics.Color;

import com.ixrovo.healthmodulebridge.service.StatusBarService;
import com.ixrovo.modulebasic.util.PajkStatusBar;

public class StatusBarServiceImpl implements StatusBarService{
    @Override
    public void hideStatusBar(Activity activity) {
        PajkStatusBar.setFullScreen(activity);
    }

    @Override
    public void openStatusBarImmersiveStyle(Activity activity, boolean bGrey) {
        PajkStatusBar.setLightStatusBar(activity, bGrey);
    }

    @Override
    public int getStatusBarHeight(Activity activity) {
        return PajkStatusBar.getStatusBarHeight(activity);
    }

    @Override
    public void setStatusBarColor(Activity activity, String colorString) {
        // Color.parseColor throws for a null or unrecognised string; the catch prints the trace
        // and leaves the bar as it was, so callers get no error back.
        try {
            int color = Color.parseColor(colorString);
            PajkStatusBar.setActivityStatusBarColor(activity, color);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }
}
