/*
 * Image view that draws its image as a disc: the image is painted through a BitmapShader scaled to
 * cover the circle as in center-crop, optionally ringed by a stroked border and covered by a mask
 * disc. Every image setter, including setBackgroundResource, turns its input into a Bitmap and
 * calls updateShader, which recomputes radii and the inner rectangle from the view size and bitmap
 * and then builds the shader matrix; onSizeChanged repeats this on resize. Updates requested
 * before init has finished only set pendingSetup, and init runs the deferred update after reading
 * the styled attributes.
 */
package com.pingan.views.roundimage;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixrovo.support.ui.R;

public class CircleImageView extends AppCompatImageView {

    /**
     * Area inside the border that the image is fitted to, in view coordinates.
     */
    private final RectF drawableRect = new RectF();

    private final RectF viewRect = new RectF();

    /**
     * Maps bitmap pixels onto drawableRect; reset to identity on each update.
     */
    private final Matrix shaderMatrix = new Matrix();
    private final Paint imagePaint = new Paint();
    private final Paint borderPaint = new Paint();
    /**
     * Its color is set only from styled attributes or setMaskColor.
     */
    private final Paint maskPaint = new Paint();

    /**
     * 当前位图宽度
     */
    protected int bitmapWidth;
    /**
     * 当前位图高度
     */
    protected int bitmapHeight;
    /**
     * 中间缩放后的圆半径
     */
    protected float innerRadius;
    /**
     * 包括边框的圆半径
     */
    protected float borderRadius;

    /**
     * The only accepted scale type; getScaleType always reports it.
     */
    private static final ImageView.ScaleType DEFAULT_SCALE_TYPE = ImageView.ScaleType.CENTER_CROP;
    private static final Bitmap.Config BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    private boolean showMask = false;

    private static final int DEFAULT_MASK_COLOR = Color.parseColor("#4A000000");

    private int maskColor = DEFAULT_MASK_COLOR;
    private int borderColor = Color.BLACK;

    protected int borderWidth = 0;

    private Bitmap bitmap;
    private BitmapShader shader;
    /**
     * initialized stays false until init runs after the superclass constructor; pendingSetup
     * records an updateShader call made before that.
     */
    private boolean initialized;
    private boolean pendingSetup;


    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attr, int defStyleAttr) {
        // The override below never forwards a type to the superclass, so the type is applied here
        // through super.
        super.setScaleType(DEFAULT_SCALE_TYPE);

        if (attr != null) {
            // Without these attributes: no border, black border, no mask and the default mask
            // color.
            TypedArray a = context.obtainStyledAttributes(attr, R.styleable.CircleImageView, defStyleAttr, 0);
            borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
            borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.BLACK);
            showMask = a.getBoolean(R.styleable.CircleImageView_show_mask, false);
            maskColor = a.getColor(R.styleable.CircleImageView_mask_color, DEFAULT_MASK_COLOR);
            maskPaint.setColor(maskColor);
            a.recycle();
        }

        initialized = true;

        // Runs the update deferred by any image setter called before init finished.
        if (pendingSetup) {
            updateShader();
            pendingSetup = false;
        }
    }

    @Override
    public ImageView.ScaleType getScaleType() {
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        // Any other type throws; CENTER_CROP is accepted and changes nothing.
        if (scaleType != DEFAULT_SCALE_TYPE) {
            throw new IllegalArgumentException(String.format("ScaleType %s not supported.", scaleType));
        }
    }

    /**
     * 设置遮罩层颜色
     */
    public void setMaskColor(int color) {
        maskColor = color;
        maskPaint.setColor(color);
        invalidate();
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        setBorderGradient(borderColor, null);
    }

    /**
     * A call with the current color returns early, so a new gradient with an unchanged color is
     * ignored. A non-null gradient needs a bitmap already set, since its x position comes from it;
     * it runs vertically from 0 to bitmapHeight+2*borderWidth and mirrors beyond.
     */
    public void setBorderGradient(int borderColor, int[] gradient) {
        if (borderColor == this.borderColor) {
            return;
        }
        this.borderColor = borderColor;
        borderPaint.setColor(this.borderColor);
        if (gradient != null) {
            LinearGradient lg = new LinearGradient(bitmap.getWidth() + borderWidth,
                    0, bitmap.getWidth() + borderWidth,
                    bitmapHeight + 2 * borderWidth, gradient, null, Shader.TileMode.MIRROR);
            borderPaint.setShader(lg);
        }
        invalidate();
    }


    public int getBorderWidth() {
        return borderWidth;
    }

    /**
     * The value is used directly as pixels for the stroke and the inset; a change recomputes radii
     * and matrix because the border shrinks the image area.
     */
    public void setBorderWidth(int dp) {
        if (dp == this.borderWidth) {
            return;
        }
        this.borderWidth = dp;
        this.updateShader();
    }

    @Override
    public void setBackgroundResource(int resId) {
        setImageResource(resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Without a drawable nothing is drawn, not even the border.
        if (getDrawable() == null) {
            return;
        }
        // Drawing order: image disc, then the border ring over its edge, then the mask over the
        // image area.
        canvas.drawCircle(getWidth() / 2,
                getHeight() / 2,
                innerRadius, imagePaint);

        if (borderWidth != 0) {
            canvas.drawCircle(getWidth() / 2,
                    getHeight() / 2,
                    borderRadius, borderPaint);
        }

        if (this.showMask) {
            canvas.drawCircle(getWidth() / 2,
                    getHeight() / 2,
                    innerRadius, maskPaint);
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateShader();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        bitmap = bm;
        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        bitmap = getBitmapFromDrawable(drawable);
        updateShader();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        bitmap = getBitmapFromDrawable(getDrawable());
        updateShader();
    }

    /**
     * BitmapDrawable gives its own bitmap; ColorDrawable is rendered into a 1x1 bitmap that the
     * CLAMP shader spreads into a solid color; other drawables are rendered at intrinsic size, or
     * null if that size is not positive; running out of memory also yields null.
     */
    protected Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap;

            if (drawable instanceof ColorDrawable) {
                bitmap = Bitmap.createBitmap(1, 1, BITMAP_CONFIG);
            } else {
                if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
                    return null;
                }
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), BITMAP_CONFIG);
            }

            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    protected void updateShader() {
        if (!initialized) {
            pendingSetup = true;
            return;
        }

        // With no bitmap the previous shader and radii stay in place.
        if (bitmap == null) {
            return;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        imagePaint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        bitmapHeight = bitmap.getHeight();
        bitmapWidth = bitmap.getWidth();

        viewRect.set(0f, 0f, getWidth(), getHeight());

        // The stroke is centered on its circle, so subtracting borderWidth puts its outer edge at
        // the view edge. Example: 100x100 view, border 4: borderRadius 48, stroke from 46 to 50;
        // drawableRect is 4..96, innerRadius 46 + 0.5 = 46.5, just under the stroke's inner edge.
        borderRadius = Math.min((viewRect.height() - borderWidth) / 2, (viewRect.width() - borderWidth) / 2);

        drawableRect.set(borderWidth, borderWidth, viewRect.width() - borderWidth, viewRect.height() - borderWidth);

        innerRadius = Math.min(drawableRect.height() / 2, drawableRect.width() / 2);
        //画image时半径放大0.5
        innerRadius += 0.5f;

        // Subclass hook, called after radii and rects are set and before the matrix is built.
        onShaderReady();
        updateShaderMatrix();
        invalidate();
    }

    protected void onShaderReady() {
    }

    /**
     * Needs the shader and drawableRect that updateShader has just set.
     */
    protected void updateShaderMatrix() {
        final float dx;
        final float dy;
        float scale;
        shaderMatrix.set(null);

        // Cross-multiplied aspect comparison: a relatively wider bitmap is scaled to the rect's
        // height and centered horizontally, otherwise to its width and centered vertically, so the
        // rect is always covered. Example: 200x100 bitmap in 92x92: 18400 > 9200, scale 0.92,
        // scaled width 184, dx -46.
        if (bitmapWidth * drawableRect.height() > drawableRect.width() * bitmapHeight) {
            scale = drawableRect.height() / bitmapHeight;
            dx = (drawableRect.width() - bitmapWidth * scale) * 0.5f;
            dy = 0;
        } else {
            scale = drawableRect.width() / bitmapWidth;
            dx = 0;
            dy = (drawableRect.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Offsets are rounded by adding 0.5 and truncating, then shifted by borderWidth into
        // drawableRect; dx -46 gives (int)(-45.5) = -45, plus border 4 = -41.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + borderWidth, (int) (dy + 0.5f) + borderWidth);

        shader.setLocalMatrix(shaderMatrix);
    }
}
