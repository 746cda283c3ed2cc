/*
 * Draws a ring arc clockwise from the top for sweepAngle degrees with a 2 dp stroke, white by
 * default. Owners change it through setSweepAngle and setColor, and each of these triggers a
 * redraw. The arc bounds are recomputed on every measure pass.
 */
package com.ixrovo.goodfit.run.runningmain.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ixrovo.goodfit.run.util.RunViewUtils;
import com.ixrovo.scan.R;

public class RunningActionProgressCircle extends View {

    private int strokeWidth;
    private RectF arcBounds;
    private Paint paint;
    /**
     * Angle in degrees: 0 draws nothing, 90 a quarter ring and 360 the full ring.
     */
    private float sweepAngle;

    public RunningActionProgressCircle(Context context) {
        this(context, null);
    }

    public RunningActionProgressCircle(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RunningActionProgressCircle(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
        arcBounds = new RectF();
        sweepAngle = 0;
        initPaint(context);
    }

    private void initPaint(Context ctx) {
        paint.setColor(RunViewUtils.getColor(ctx, R.color.white));
        strokeWidth = RunViewUtils.dp2px(getContext(), 2.0f);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Start angle 270 is twelve o'clock in canvas angles, and positive sweeps run clockwise.
        canvas.drawArc(arcBounds, 270, sweepAngle, false, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The bounds are inset by half the stroke so the stroke is not clipped at the edges; with
        // a 4 px stroke in a 100 px view they span 2 to 98.
        arcBounds.top = strokeWidth / 2f;
        arcBounds.left = strokeWidth / 2f;
        arcBounds.right = getMeasuredWidth() - strokeWidth / 2f;
        arcBounds.bottom = getMeasuredHeight() - strokeWidth / 2f;
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setSweepAngle(float sweepAngle) {
        this.sweepAngle = sweepAngle;
        invalidate();
    }
}
