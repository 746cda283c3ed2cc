/*
 * Checks that the circular progress view draws the sweep of its own running animation. Progress 25
 * of 100 is set and the animation restarted, two frames are stepped by hand, and a canvas that
 * only records drawArc captures the sweep the view draws.
 */
package com.ixrovo.goodfit.sport.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SportCircleProgressTest {

    @Test
    public void aRunningAnimationDrawsItsOwnSweep() {
        SportCircleProgress view = new SportCircleProgress(RuntimeEnvironment.getApplication());
        view.setMax(100);
        view.setProgess(25);
        view.restartAnimation(false);
        Animation animation = view.getAnimation();
        Transformation t = new Transformation();
        // The first call fixes the animation's start time at 1000 ms, and the second, 1000 ms
        // later, advances it.
        animation.getTransformation(1000, t);
        animation.getTransformation(2000, t);
        float[] sweep = {Float.NaN};
        view.onDraw(new Canvas() {
            @Override
            public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
                sweep[0] = sweepAngle;
            }
        });
        // The drawn sweep is expected to be 180 degrees, within 0.5, at this frame, not the 90
        // degrees that 25 of 100 would give at rest.
        assertEquals(180f, sweep[0], 0.5f);
    }
}
