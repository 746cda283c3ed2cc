/*
 * Image view that passes every touch to a ScaleGestureDetector and keeps its own zoom matrix and
 * scale. onScale updates both and switches between FIT_CENTER at 1x and MATRIX above it.
 * onTouchEvent consumes multi-finger and in-progress scaling events, so only single-finger touches
 * reach ImageView's click handling.
 */
package com.ixrovo.sharemodule.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view the user zooms with two fingers (between 1x and 4x, around the fingers' focus);
 * a single tap still counts as a click.
 */
public class MyPinchZoomImageView extends ImageView {

    private static final float MAX_SCALE = 4f;

    private final Matrix zoom = new Matrix();
    private final ScaleGestureDetector detector;
    private float scale = 1f;

    public MyPinchZoomImageView(Context context) {
        this(context, null);
    }

    public MyPinchZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector d) {
                // On the first zoom step from a non-matrix mode, the matrix starts from the one
                // the current scale type produced, so zooming begins from what is on screen.
                if (getScaleType() != ScaleType.MATRIX) {
                    zoom.set(getImageMatrix());
                }
                // Clamps the total scale to the range 1 to 4 and applies only the ratio to the
                // previous value. For example, scale 3 with a gesture factor of 2 targets 6, which
                // is clamped to 4, so the matrix is scaled by 4/3 around the focus.
                float target = Math.max(1f, Math.min(MAX_SCALE, scale * d.getScaleFactor()));
                float factor = target / scale;
                scale = target;
                zoom.postScale(factor, factor, d.getFocusX(), d.getFocusY());
                // At exactly 1x the view goes back to FIT_CENTER, and the next zoom rebuilds the
                // matrix from that layout.
                if (scale == 1f) {
                    setScaleType(ScaleType.FIT_CENTER);
                } else {
                    setScaleType(ScaleType.MATRIX);
                    setImageMatrix(zoom);
                }
                return true;
            }
        });
    }

    public float getScale() {
        return scale;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        detector.onTouchEvent(event);
        // Consumes events with more than one pointer, or any event during a scale, so a pinch
        // never fires a click.
        if (event.getPointerCount() > 1 || detector.isInProgress()) {
            return true;
        }
        return super.onTouchEvent(event);
    }
}
