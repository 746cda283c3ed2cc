/*
 * Draws a circular progress ring: a full background circle, and an arc that starts at the top and
 * runs clockwise. The arc length comes from progress divided by max, or from the elapsed fraction
 * while the internal animation runs. Colours, stroke width, progress and max are read from styled
 * attributes, and each setter redraws the view. restartAnimation plays a 0-to-360-degree sweep and
 * starts it again at the end when loop is set.
 */
package com.ixrovo.goodfit.sport.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathDashPathEffect;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.ixrovo.iwear.R;

public class SportCircleProgress extends View{

    int backgroundColor;
    int progressColor;
    int progress;
    int max;

    private Paint backgroundPaint;
    private Paint progressPaint;

    private LoadingCircleViewAnim animation;

    /**
     * On a Canvas, 0 degrees points right and angles grow clockwise, so -90 starts the arc at 12
     * o'clock.
     */
    private float startAngle = -90;
    /**
     * Written both by onDraw and by the animation, so the last writer decides the drawn arc.
     */
    private float sweepAngle = 0;

    /**
     * In pixels, and used both for the paint width and for the radius inset.
     */
    private int strokeWidth = 0;

    private boolean loop = false;

    /**
     * In milliseconds. It is applied to the animation once in initAttrs, so changing it later has
     * no effect without calling setDuration again.
     */
    private int duration = 2000;

    public SportCircleProgress(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttrs(attrs, defStyle, 0);
    }

    @TargetApi(21)
    public SportCircleProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initAttrs(attrs, defStyleAttr, defStyleRes);
    }

    public SportCircleProgress(Context context){
        this(context, null);
    }

    public SportCircleProgress(Context context, AttributeSet attrs){
        this(context, attrs, 0);
    }

    /**
     * Rounds to the nearest pixel. For example, at density 3, 3 dp gives 9 + 0.5 = 9.5, which
     * truncates to 9.
     */
    public int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public int getBackgroudColor() {
        return backgroundColor;
    }

    public void setBackgroudColor(int backgroudColor) {
        this.backgroundColor = backgroudColor;
        invalidate();
    }

    public int getProgressColor() {
        return progressColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        invalidate();
    }

    public int getProgess() {
        return progress;
    }

    public void setProgess(int progess) {
        this.progress = progess;
        invalidate();
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    private void initAttrs(@Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.SportCircleProgress, defStyleAttr, defStyleRes);
        // The default stroke is 3 dp. The numeric indexes follow the attribute order of the
        // SportCircleProgress styleable.
        strokeWidth = a.getDimensionPixelSize(4, dpToPx(getContext(), 3f));

        backgroundColor = a.getColor(0, Color.BLUE);
        progressColor = a.getColor(3, Color.RED);

        progress = a.getInt(2, 0);
        max = a.getInt(1, 100);

        // 动画
        animation = new SportCircleProgress.LoadingCircleViewAnim();
        animation.setDuration(duration);

        backgroundPaint = new Paint();
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStrokeWidth(strokeWidth);
        backgroundPaint.setStyle(Paint.Style.STROKE);
        backgroundPaint.setColor(backgroundColor);
        // The corner radius is tied to the stroke width. The colour is copied into the paint here,
        // so a later setBackgroudColor changes the field but not this paint.
        backgroundPaint.setPathEffect(new CornerPathEffect(strokeWidth));

        Path path = new Path();
        // A circle with a diameter equal to the stroke width. It is stamped every 1 px along the
        // arc and rotated to follow it, so the progress arc is drawn as overlapping round dots and
        // gets round ends.
        path.addCircle(0, 0, strokeWidth / 2f, Path.Direction.CCW);
        PathDashPathEffect dashPathEffect = new PathDashPathEffect(path, 1, 0, PathDashPathEffect.Style.ROTATE);


        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(strokeWidth);
        progressPaint.setColor(progressColor);
        progressPaint.setPathEffect(dashPathEffect);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Halves are taken with integer division, then half the stroke is removed so the ring
        // stays inside the view. Example: 100x80 px with a stroke of 6 gives min(40, 50) - 3 = 37.
        float radius = Math.min(getMeasuredHeight() / 2, getMeasuredWidth() / 2) - strokeWidth / 2f;
        float cX = getMeasuredWidth() / 2f;
        float cY = getMeasuredHeight() / 2f;

        canvas.drawCircle(cX, cY, radius, backgroundPaint);

        RectF rectF = new RectF(cX - radius, cY - radius, cX + radius , cY + radius);

        // Adding 0f forces float division. max must not be 0. Example: progress 25 with max 100
        // gives p = 0.25, which is a 90-degree sweep. A running animation sets the sweep itself.
        if (getAnimation() == null) {
            float p = progress / (max + 0f);
            sweepAngle = 360 * p;
        }

        // 编辑单看进度设置一个值方便看到效果
        if (isInEditMode() && sweepAngle == 0) {
            sweepAngle = 76;
        }

        // useCenter false draws only the arc stroke, without lines to the centre.
        canvas.drawArc(rectF, startAngle, sweepAngle, false, progressPaint);
    }

    /**
     * This is an inner class, so it can write sweepAngle and call invalidate on the enclosing
     * view.
     */
    class LoadingCircleViewAnim extends Animation{

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Once time reaches 1, the animation is started again through restartAnimation when
            // the loop flag is set.
            if (interpolatedTime < 1.0f) {
                // Example: an interpolated time of 0.5 gives a 180-degree sweep.
                sweepAngle = 360 * interpolatedTime;
                invalidate();
            } else if (loop) {
                restartAnimation(loop);
            }
        }
    }

    /**
     * Any running animation is cleared first, so startAnimation begins again from time zero.
     */
    public void restartAnimation(boolean loop) {
        this.loop = loop;
        if (animation != null) {
            clearAnimation();
        }
        startAnimation(animation);
    }
}
