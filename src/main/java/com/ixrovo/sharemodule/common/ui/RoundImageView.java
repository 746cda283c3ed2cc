/*
 * An `ImageView` that clips its drawing to a rectangle with rounded corners. All four radii come
 * from the `corner_radius` XML attribute, and the per-corner attributes override it. Each draw
 * builds a clip path from the current width and height. Clipping is skipped whenever a radius is
 * larger than either side.
 */
package com.ixrovo.sharemodule.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.ixrovo.sharemodule.R;

public class RoundImageView extends ImageView {

    float topRightRadius;
    float bottomLeftRadius;
    float bottomRightRadius;
    float topLeftRadius;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRadius(context, attrs);

        // Below API 18 clipPath needs software rendering.
        if (Build.VERSION.SDK_INT < 18) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    private void initRadius(Context context, AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RoundImageViewOfShare);
        float radius = ta.getDimension(R.styleable.RoundImageViewOfShare_corner_radius, 0);
        // `corner_radius` sets all four corners. A non-zero per-corner value then overrides its
        // corner. With `corner_radius` 8dp and `radius_top_left` 16dp, the top-left corner is 16dp
        // and the others are 8dp. A per-corner value of 0 cannot square off a single corner.
        topLeftRadius = bottomLeftRadius = topRightRadius = bottomRightRadius = radius;

        float temp = ta.getDimension(R.styleable.RoundImageViewOfShare_radius_top_left, 0);
        if (temp != 0) topLeftRadius = temp;

        temp = ta.getDimension(R.styleable.RoundImageViewOfShare_radius_top_right, 0);
        if (temp != 0) topRightRadius = temp;

        temp = ta.getDimension(R.styleable.RoundImageViewOfShare_radius_bottom_left, 0);
        if (temp != 0) bottomLeftRadius = temp;

        temp = ta.getDimension(R.styleable.RoundImageViewOfShare_radius_bottom_right, 0);
        if (temp != 0) bottomRightRadius = temp;

        // The `TypedArray` must be recycled after reading.
        ta.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // With a 40 by 30 view and any radius of 35, 35 > 30, so the image is drawn unclipped
        // rather than with a malformed path.
        if (isClippable(width, height)) {
            // The path goes clockwise from the top edge. Each corner is a quadratic curve whose
            // control point is the rectangle's corner, so corners are curve approximations, not
            // exact arcs.
            Path path = new Path();
            path.moveTo(topLeftRadius, 0);
            path.lineTo(width - topRightRadius, 0);
            path.quadTo(width, 0, width, topRightRadius);
            path.lineTo(width, height - bottomRightRadius);
            path.quadTo(width, height, width - bottomRightRadius, height);
            path.lineTo(bottomLeftRadius, height);
            path.quadTo(0, height,0, height - bottomLeftRadius);
            path.lineTo(0, topLeftRadius);
            path.quadTo(0, 0, topLeftRadius, 0);
            canvas.clipPath(path);
        }
        // Calling super after `clipPath` makes the image draw inside the rounded outline.
        super.onDraw(canvas);
    }

    private boolean isClippable(int w, int h) {
        // Each radius is checked against both width and height, not against half of them.
        if (topLeftRadius > w || topLeftRadius > h
                || topRightRadius > w || topRightRadius > h
                || bottomLeftRadius > w || bottomLeftRadius > h
                || bottomRightRadius > w || bottomRightRadius > h) {
            return false;
        } else {
            return true;
        }
    }
}
