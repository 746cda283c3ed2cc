/*
 * Gives ViewFlipper's automatic-flipping calls other names and adds nothing else; the interval and
 * the animations stay ViewFlipper's own settings.
 */
package com.ixrovo.modulebasic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * A ViewFlipper whose automatic flipping is started and stopped by its host (e.g. as the host
 * becomes visible or hidden).
 */
public class JKViewFlipper extends ViewFlipper {

    public JKViewFlipper(Context context) {
        super(context);
    }

    public JKViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * True between startAutoFlip and stopAutoFlip.
     */
    public boolean isAutoFlipping() {
        return isFlipping();
    }

    public void startAutoFlip() {
        startFlipping();
    }

    public void stopAutoFlip() {
        stopFlipping();
    }
}
