/*
 * Clips the image drawing to a rounded rectangle that is rebuilt from the view's current size on
 * every draw, so resizing needs no extra call. The radii stay zero, and the corners square, until
 * setCornerRadius runs.
 */
package com.ixrovo.support.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView whose picture is cut to rounded corners (top-left, top-right, bottom-right, bottom-left radii in pixels). */
public class RoundCornerImageView extends ImageView {

    /**
     * Four x/y pairs in the order Path.addRoundRect reads them; each corner gets the same x and y,
     * which gives circular arcs.
     */
    private final float[] radii = new float[8];
    private final Path path = new Path();
    private final RectF rect = new RectF();

    public RoundCornerImageView(Context context) {
        super(context);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCornerRadius(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        radii[0] = radii[1] = topLeft;
        radii[2] = radii[3] = topRight;
        radii[4] = radii[5] = bottomRight;
        radii[6] = radii[7] = bottomLeft;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        rect.set(0, 0, getWidth(), getHeight());
        path.addRoundRect(rect, radii, Path.Direction.CW);
        // Saving, then restoring to that count, keeps the clip from affecting whatever draws on
        // the canvas after this view.
        int save = canvas.save();
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
