/*
 * Draws a "more" icon of three filled dots in a row across the view's vertical middle. It can dim
 * itself to half opacity to show it is unavailable. As in the sibling icons, the static colour is
 * copied into the Paint only at construction.
 */
package com.pingan.anydoor.hybird.activity.view.title;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PAKitchenMoreMenu extends View {
    private static int color = Color.parseColor("#333333");
    private Paint paint = new Paint();

    public PAKitchenMoreMenu(Context context) {
        super(context);
        initPaint();
    }

    public PAKitchenMoreMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PAKitchenMoreMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public static void setColor(int color) {
        PAKitchenMoreMenu.color = color;
    }

    /**
     * Alpha is 255 when shown and 128 when not. invalidate makes the change appear without waiting
     * for another redraw.
     */
    public void setShowStatus(boolean status) {
        if (paint != null) {
            paint.setAlpha(status ? 255 : 128);
            invalidate();
        }
    }

    /**
     * No style is set, so Paint keeps its default fill and the dots are drawn solid.
     */
    private void initPaint() {
        paint.setStrokeWidth(2);
        paint.setColor(color);
        paint.setAntiAlias(true);
    }

    /**
     * The centre dot has radius width/8; the side dots have radius 3/32 of the width and sit at
     * one quarter and three quarters across. For a width of 64, that gives r=8 at x=32 and r=6 at
     * x=16 and x=48.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画中间圆圈
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 8, paint);
        // 画左边圆圈
        canvas.drawCircle(getWidth() / 4, getHeight() / 2, getWidth() * 3 / 32, paint);
        // 画右边圆圈
        canvas.drawCircle(getWidth() * 3 / 4, getHeight() / 2, getWidth() * 3 / 32, paint);
    }
}
