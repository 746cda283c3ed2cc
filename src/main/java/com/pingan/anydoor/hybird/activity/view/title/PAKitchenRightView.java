/*
 * Draws a pill-shaped outline: two half-circle ends joined by straight top and bottom lines, at
 * about 40% opacity. The ends are sized from the view's height, so the view should be at least as
 * wide as it is tall. The colour comes from a static value copied into the Paint at construction.
 */
package com.pingan.anydoor.hybird.activity.view.title;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class PAKitchenRightView extends View {
    private static int color = Color.parseColor("#333333");
    private Paint paint = new Paint();

    public PAKitchenRightView(Context context) {
        super(context);
        initPaint();
    }

    public PAKitchenRightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PAKitchenRightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public static void setColor(int color) {
        PAKitchenRightView.color = color;
    }

    private void initPaint() {
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        // 255*2/5 is 102 in integer arithmetic. This line must follow setColor, because setColor
        // also sets the alpha from the colour.
        paint.setAlpha(255 * 2 / 5);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The left end sits in a square of side equal to the height at the left edge. It starts at
        // the top (-90 degrees) and sweeps 180 degrees counter-clockwise to the bottom. The 0.5 px
        // insets keep the 1 px stroke inside the bounds.
        canvas.drawArc(new RectF(0.5f, 0.5f, getHeight()-0.5f, getHeight()-0.5f), -90, -180, false, paint);
        // The right end sits in a square at the right edge and sweeps 180 degrees clockwise from
        // the top, through the right side, to the bottom.
        canvas.drawArc(new RectF(getWidth() - getHeight()-0.5f, 0.5f, getWidth()-0.5f, getHeight()-0.5f), -90, 180, false, paint);
        // The straight edges join the two arc centres. For a 100x30 view they run from x=15 to
        // x=85.
        canvas.drawLine(getHeight() / 2, 0.5f, getWidth() - getHeight() + getHeight() / 2, 0.5f, paint);
        canvas.drawLine(getHeight() / 2, getHeight()-0.5f, getWidth() - getHeight() + getHeight() / 2, getHeight()-0.5f, paint);
    }
}
