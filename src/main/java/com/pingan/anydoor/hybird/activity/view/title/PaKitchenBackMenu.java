/*
 * Draws a back chevron "<" as two thick strokes that meet at the left edge's vertical middle. The
 * colour is copied from a static value at construction, so setColor affects only views built
 * afterwards.
 */
package com.pingan.anydoor.hybird.activity.view.title;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PaKitchenBackMenu extends View {
    private static int color = Color.parseColor("#333333");
    private Paint paint = new Paint();

    public PaKitchenBackMenu(Context context) {
        super(context);
        initPaint();
    }

    public PaKitchenBackMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PaKitchenBackMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public static void setColor(int color) {
        PaKitchenBackMenu.color = color;
    }

    private void initPaint() {
        paint.setStrokeWidth(6);
        // The tip sits 3 px in from the left, half of the 6 px stroke, so the thick line at the
        // point is not cut off by the view's edge.
        paint.setStrokeCap(Paint.Cap.SQUARE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The first stroke runs from the top-right corner to the tip, and the second from the tip
        // to the bottom-right corner. On a 20x40 view that is (20,0) to (3,20) to (20,40).
        canvas.drawLine(getWidth(), 0, 3, getHeight() / 2, paint);
        canvas.drawLine(3, getHeight() / 2, getWidth(), getHeight(), paint);
    }
}
