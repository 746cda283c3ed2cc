/*
 * Draws a close icon, an X inside a circle outline, scaled to the view's own bounds. It uses a
 * stroked Paint whose colour is copied from a class-wide static value when the view is
 * constructed. Calling setColor therefore only affects views built after the call.
 */
package com.pingan.anydoor.hybird.activity.view.title;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class PAKitchenCloseMenu extends View {
    /**
     * Shared by all instances; it is read only in initPaint, so changing it leaves existing views
     * as they are.
     */
    private static int color = Color.parseColor("#333333");
    private Paint paint = new Paint();

    public static void setColor(int color) {
        PAKitchenCloseMenu.color = color;
    }

    public PAKitchenCloseMenu(Context context) {
        super(context);
        initPaint();
    }

    public PAKitchenCloseMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public PAKitchenCloseMenu(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    private void initPaint() {
        // The stroke is 4 px wide, and the circle radius below is reduced by 2 so that half the
        // stroke stays inside the view.
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(color);
        paint.setAntiAlias(true);
    }

    /**
     * All coordinates come from the current size, so the icon scales with the view. The circle's
     * radius uses only the width, so the view should be square for the circle to fit its height.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画叉
        canvas.drawLine(getWidth() * 5 / 16, getHeight() * 5 / 16, getWidth() * 11 / 16, getHeight() * 11 / 16, paint);
        // The diagonals run from 5/16 to 11/16 of each side, using integer division. On a 32x32
        // view the first goes from (10,10) to (22,22) and this one from (10,22) to (22,10).
        canvas.drawLine(getWidth() * 5 / 16, getHeight() * 11 / 16, getWidth() * 11 / 16, getHeight() * 5 / 16, paint);
        // 画圆圈
        canvas.drawCircle(getWidth() / 2, getHeight() / 2, getWidth() / 2 - 2, paint);
    }
}
