/*
 * Turns raw touch events from an Activity into click analytics. handleTouchEvent feeds each
 * MotionEvent to a GestureDetector, whose listener records the raw down point and runs
 * triggerClick on a single tap or long press. triggerClick finds the touched view under rootView
 * and checks that it contains the down point and is enabled, then passes it to
 * AutoEventInfoCollector as a "click". The config object must itself be the Activity, which
 * supplies the Context and, unless another view is given, the root view. reportLoadEvent sends a
 * separate "load" page event.
 */
package com.ixrovo.eventanalysis.autoevent.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.ixrovo.eventanalysis.autoevent.AutoEventUtil;
import com.ixrovo.eventanalysis.autoevent.IAutoEventConfig;
import com.ixrovo.eventanalysis.autoevent.TouchViewInfo;
import com.ixrovo.eventanalysis.debug.Logger;

public class AutoEventHandler {
    private static final String TAG = "AutoEventHandler";

    private IAutoEventConfig config;
    private Context context;
    private View rootView;

    private GestureDetector gestureDetector;
    /**
     * Raw screen coordinates of the latest down, set by onDown and read by triggerClick when the
     * same gesture ends.
     */
    private PointF touchDownPoint;

    public AutoEventHandler(IAutoEventConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("config can't be null!");
        }

        this.config = config;

        // The config is cast to Activity below, so any other implementation is rejected here
        // instead of failing later with a ClassCastException.
        if (!(this.config instanceof Activity)) {
            throw new IllegalArgumentException("unexpected config type!");
        }

        context = (Activity) this.config;

        // checkFromWindow selects the whole decor view instead of only the content frame as the
        // tree searched for touched views.
        if (this.config.checkFromWindow()) {
            rootView = ((Activity) context).getWindow().getDecorView();
        } else {
            rootView = ((Activity) context).findViewById(android.R.id.content);
        }

        gestureDetector = new GestureDetector(context, new AutoEventGestureListener());
    }

    public AutoEventHandler(IAutoEventConfig config, View rootView) {
        // The full Activity checks run first, so config must still be an Activity even though its
        // root view is then replaced by the one given.
        this(config);

        if (rootView == null) {
            throw new IllegalArgumentException("contentView can't be null!");
        }

        this.rootView = rootView;
    }

    /**
     * handle touch event
     */
    public void handleTouchEvent(MotionEvent event) {
        if (rootView == null) {
            Logger.w(TAG, "Can't handle the touch event. The rootview is null!");
            return;
        }

        // Every event of a gesture, from down to up, must arrive here for the detector to report
        // taps and long presses.
        gestureDetector.onTouchEvent(event);

    }

    private class AutoEventGestureListener implements GestureDetector.OnGestureListener {

        @Override
        public boolean onDown(MotionEvent motionEvent) {
            Logger.d(TAG, "==========> Touch onDown");
            touchDownPoint = new PointF(motionEvent.getRawX(), motionEvent.getRawY());
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {
        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            Logger.d(TAG, "<========== Touch onSingleTapUp");

            // Exceptions from view lookup or collection are caught, so they never escape into the
            // caller's touch dispatch.
            try {
                triggerClick(motionEvent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent1, MotionEvent motionEvent2, float v, float v1) {
            return false;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent1) {
            Logger.d(TAG, "<========== Touch onLongPress");
            // A long press goes through the same click path, so it is also reported as a "click".
            onSingleTapUp(motionEvent1);
        }

        @Override
        public boolean onFling(MotionEvent motionEvent1, MotionEvent motionEvent2, float v, float v1) {
            return false;
        }
    }

    /**
     * Reports the page load event.
     */
    public void reportLoadEvent() {
        AutoEventInfoCollector.collectPageEvent(context, config, "load");
    }

    private void triggerClick(MotionEvent event) {
        TouchViewInfo touchViewInfo = TouchEventCore.findTouchView(rootView, event);
        if (touchViewInfo.touchView != null) {
            touchViewInfo.rootView = rootView;
            // The view is found from the up event but must contain the down point, so a press that
            // starts outside the found view sends no event. For example, a down at (100, 200) and
            // an up over a button that does not cover that point gives no click.
            if (AutoEventUtil.isPointInView(touchViewInfo.touchView, touchDownPoint.x, touchDownPoint.y)) {
                if (touchViewInfo.touchView.isEnabled()) {
                    AutoEventInfoCollector.collectTouchEvent(context, config, touchViewInfo, "click");
                } else {
                    Logger.i(TAG, "The touch view is DISABLE " + touchViewInfo.touchView.toString());
                }
            } else {
                Logger.i(TAG, "Touch up is not in touch down area. Will not trigger click event!");
            }
        } else {
            Logger.i(TAG, "Have not find any touch view!");
        }
    }
}
