/*
 * Static view checks: a point test against the view's bounds on screen, and a shown test for touch
 * tracking.
 */
package com.ixrovo.eventanalysis.autoevent;

import android.view.MotionEvent;
import android.view.View;

public class AutoEventUtil {

    /**
     * Whether the screen point (raw coordinates) lies inside the view as it is shown.
     */
    public static boolean isPointInView(View view, float rawX, float rawY) {
        if (view == null) {
            return false;
        }
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Bounds are half-open: a view at x 100 with width 50 covers 100 up to, but not including,
        // 150.
        return rawX >= location[0] && rawX < location[0] + view.getWidth()
                && rawY >= location[1] && rawY < location[1] + view.getHeight();
    }

    /**
     * Touches are tracked on a shown view only.
     */
    public static boolean shouldTrackTouch(View view, MotionEvent event) {
        // isShown is true only when the view and all its ancestors are visible and the view is
        // attached.
        return view != null && event != null && view.isShown();
    }
}
