/*
 * find searches depth first from the root and prunes any view that isn't VISIBLE or whose screen
 * bounds miss the point. Within a group, children are tried from last to first and the first hit
 * wins; the group itself is returned only when no child gives a hit. Only touchView is set in the
 * result.
 */
package com.ixrovo.eventanalysis.autoevent.core;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.ixrovo.eventanalysis.autoevent.AutoEventUtil;
import com.ixrovo.eventanalysis.autoevent.TouchViewInfo;

/**
 * Finds the innermost shown view under a touch that handles taps.
 */
class TouchEventCore {

    static TouchViewInfo findTouchView(View rootView, MotionEvent event) {
        TouchViewInfo info = new TouchViewInfo();
        info.touchView = find(rootView, event.getRawX(), event.getRawY());
        return info;
    }

    private static View find(View view, float rawX, float rawY) {
        if (view == null || view.getVisibility() != View.VISIBLE || !AutoEventUtil.isPointInView(view, rawX, rawY)) {
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // the child drawn last is on top
            for (int i = group.getChildCount() - 1; i >= 0; i--) {
                View hit = find(group.getChildAt(i), rawX, rawY);
                if (hit != null) {
                    return hit;
                }
            }
        }
        // A view under the point that handles no taps gives null, so the search moves on to the
        // siblings beneath it and then to the parent.
        return handlesTap(view) ? view : null;
    }

    private static boolean handlesTap(View view) {
        if (ViewEventChecker.hasClickListener(view) || ViewEventChecker.hasLongClickListener(view)) {
            return true;
        }
        if (view instanceof CompoundButton) {
            return ViewEventChecker.hasCheckedChangeListener((CompoundButton) view);
        }
        if (view instanceof AdapterView) {
            return ViewEventChecker.hasItemListener((AdapterView) view);
        }
        return false;
    }
}
