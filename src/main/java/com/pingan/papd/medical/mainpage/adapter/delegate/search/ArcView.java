/*
 * Draws a horizontal blue-gradient banner whose bottom edge bows downward. A rectangle covers all
 * but the last arcOffset pixels, and a quadratic curve fills a shallow arc below it. The gradient
 * is rebuilt whenever the size changes, and the drawing size comes from the exact measure specs
 * recorded in onMeasure.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class ArcView extends View {
    private LinearGradient gradient;
    private int startColor;
    private int endColor;
    private Paint paint;
    private Rect clipRect = new Rect(0, 0, 0, 0);
    /**
     * Pixels left under the rectangle for the arc; fixed at 30.
     */
    private int arcOffset;
    private Path arcPath;
    /**
     * Updated only from EXACTLY measure specs; otherwise the last exact value, starting at 0, is
     * kept and reported as the measured size.
     */
    private int height;
    private int width;

    public ArcView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        arcPath = new Path();
        arcOffset = 30;
        startColor = Color.parseColor("#FF4EB7FF");
        endColor =  Color.parseColor("#FF0C9CFF");
        paint = new Paint();
        paint.setAntiAlias(true);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The gradient spans x=0 to the measured width, so the colors stretch edge to edge; CLAMP
        // repeats the end colors beyond those bounds.
        gradient = new LinearGradient(0,0,getMeasuredWidth(),0,startColor,endColor, Shader.TileMode.CLAMP);
        paint.setShader(gradient);
        invalidate();
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.FILL);
        // While the shader is set, the gradient supplies the fill colors, and this color
        // contributes only its alpha.
        paint.setColor(startColor);
        canvas.save();
        clipRect.set(0, 0, width, height - arcOffset);
        canvas.drawRect(clipRect, paint);
        arcPath.reset();
        arcPath.moveTo(0, height - arcOffset);
        // The control point at the bottom center pulls the curve down. For example, width 1080 and
        // height 300 give a rectangle down to y=270 and a curve from (0,270) to (1080,270) whose
        // lowest point is y=285, halfway toward the control point.
        arcPath.quadTo(width >> 1, height, width, height - arcOffset);
        canvas.drawPath(arcPath, paint);
        canvas.restore();
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        }
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        }
        // Replaces the size super.onMeasure set with the recorded exact values.
        setMeasuredDimension(width, height);
    }
}
