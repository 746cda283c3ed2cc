/*
 * A ProgressBar used as a spinner, started and stopped by hand.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ProgressBar;

/**
 * The left screen's loading sign: turns while started.
 */
public class GifView extends ProgressBar {
    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        // Turns about its own centre, once every 1000 ms, without end.
        RotateAnimation turn = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        turn.setDuration(1000);
        turn.setRepeatCount(Animation.INFINITE);
        // The view is made visible before the animation starts, so the turning shows from its
        // first frame.
        setVisibility(VISIBLE);
        startAnimation(turn);
    }

    public void stopAnimation() {
        clearAnimation();
        // GONE means the stopped spinner takes no space in the layout.
        setVisibility(GONE);
    }
}
