/*
 * onInterceptTouchEvent returns true for every event, so the whole gesture goes to this frame's
 * own onTouchEvent. Children such as a button never receive touches, and the frame's click
 * listener handles the tap.
 */
package com.ixrovo.video.goods.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A frame that takes every touch itself, so a tap on the button inside it is the frame's click.
 */
public class InterceptedFrameLayout extends FrameLayout {

    public InterceptedFrameLayout(Context context) {
        super(context);
    }

    public InterceptedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return true;
    }
}
