/*
 * Draws a filled shape across the view whose bottom edge is a downward curve, colored by a
 * horizontal blue gradient. The arc height is fixed at 30dp by init in each constructor, and the
 * left and top edges start at zero. getArcHeight exposes that height.
 */
package com.pingan.papd.medical.mainpage;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.ixrovo.support.util.DisplayUtil;

public class ShapArcView extends View {

    int gradientStartColor = 0xFF03A9F4;
    int gradientEndColor = 0xFF167DFE;

    /**
     * Gap between the bottom of the view and the height at which the curve meets both sides.
     */
    float arcHeight;
    int leftEdge = 0;
    int topEdge = 0;

    public ShapArcView(Context context) {
        super(context);
        init();
    }


    public ShapArcView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShapArcView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        initArcHeight();
    }

    private void initArcHeight() {
        arcHeight = DisplayUtil.dpToPx(getContext(), 30.0f);
    }

    /**
     * Get the height of the arc
     *
     * @return height of the arc
     */
    public float getArcHeight() {
        return arcHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int right = getRight();
        int bottom = getBottom();

        Path path = new Path();
        // Starts on the left at arcHeight above the bottom; quadTo bends toward a control point at
        // mid-width on the bottom and returns to the right at the same height, so the lowest point
        // is arcHeight/2 above the bottom. E.g. bottom 200, arcHeight 60: ends at 140, dip at 170.
        path.moveTo(leftEdge, bottom - arcHeight);
        path.quadTo(right / 2, bottom, right, bottom - arcHeight);
        path.lineTo(right, topEdge);
        path.lineTo(leftEdge, topEdge);
        path.lineTo(leftEdge, bottom - arcHeight);
        path.close();

        Paint paint = new Paint();
        paint.setColor(Color.BLUE);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(3.0f);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(20);

        // The gradient runs left to right along the top edge, so color changes only with x and is
        // constant down any column; the shader replaces the solid blue set above.
        paint.setShader(new LinearGradient(leftEdge, topEdge, right, topEdge, gradientStartColor, gradientEndColor, Shader.TileMode.REPEAT));
        canvas.drawPath(path, paint);
    }
}
