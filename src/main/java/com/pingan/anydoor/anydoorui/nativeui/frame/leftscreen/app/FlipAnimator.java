/*
 * Turns a view over around its vertical axis in two chained 200 ms ObjectAnimators. The end
 * listener of the first runs onFlip and then starts the second. The second's end listener runs
 * onEnd. The callbacks are read when each half ends, so any set before that moment take effect.
 */
package com.pingan.anydoor.anydoorui.nativeui.frame.leftscreen.app;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

/**
 * Turns a card over around its vertical axis: the first half turns it edge-on, then the face
 * changes (onFlip), the second half turns it back; onEnd runs at the end.
 */
public class FlipAnimator {
    private final View view;
    private Runnable onFlip;
    private Runnable onEnd;

    private FlipAnimator(View view) {
        this.view = view;
    }

    /**
     * Each call gives a fresh animator. Set the callbacks with the chained setters, then call
     * start.
     */
    public static FlipAnimator with(View view) {
        return new FlipAnimator(view);
    }

    public FlipAnimator onFlip(Runnable r) {
        onFlip = r;
        return this;
    }

    public FlipAnimator onEnd(Runnable r) {
        onEnd = r;
        return this;
    }

    public void start() {
        // The first half ends edge-on at 90°, where the view has no visible width, so changes made
        // in onFlip show no jump.
        ObjectAnimator first = ObjectAnimator.ofFloat(view, "rotationY", 0f, 90f).setDuration(200);
        first.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onFlip != null) {
                    onFlip.run();
                }
                // Starting the second half at -90° instead of 90° keeps the card turning the same
                // way. The whole turn takes 400 ms.
                ObjectAnimator second = ObjectAnimator.ofFloat(view, "rotationY", -90f, 0f).setDuration(200);
                second.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (onEnd != null) {
                            onEnd.run();
                        }
                    }
                });
                second.start();
            }
        });
        first.start();
    }
}
