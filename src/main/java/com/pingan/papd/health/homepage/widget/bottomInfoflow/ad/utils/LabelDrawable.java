/*
 * Measures itself from the text paint. Its width is the text plus padding on both sides plus the
 * gap after it; its height is the font's line height plus top and bottom padding. draw outlines
 * the bounds minus that gap as a pill, using the width set through setBorderWidth, and centres the
 * text vertically inside it. The setters only store values, so set them before the bounds are
 * taken from getMinimumWidth and getMinimumHeight.
 */
package com.pingan.papd.health.homepage.widget.bottomInfoflow.ad.utils;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * A category label drawn in front of a title: the label's text in a rounded frame of its colour.
 * Sizes are in px; the icon margin and offset place an icon, which this label has none of.
 */
public class LabelDrawable extends Drawable {

    private final String label;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float paddingStart;
    private float paddingTop;
    private float drawablePadding;
    private float iconMargin;
    private float iconOffset;

    public LabelDrawable(String label, float textSize, int color) {
        // A null label is stored as empty text, so measuring and drawing never see null.
        this.label = label == null ? "" : label;
        textPaint.setTextSize(textSize);
        textPaint.setColor(color);
        borderPaint.setColor(color);
        // STROKE makes the frame an outline rather than a filled shape, so the text stays
        // readable.
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setBorderWidth(float width) {
        borderPaint.setStrokeWidth(width);
    }

    public void setPaddingStart(float paddingStart) {
        this.paddingStart = paddingStart;
    }

    public void setPaddingTop(float paddingTop) {
        this.paddingTop = paddingTop;
    }

    /** The gap between the label and the text after it. */
    public void setDrawablePadding(float drawablePadding) {
        this.drawablePadding = drawablePadding;
    }

    public void setIconMargin(float iconMargin) {
        this.iconMargin = iconMargin;
    }

    public void setIconOffset(float iconOffset) {
        this.iconOffset = iconOffset;
    }

    @Override
    public int getMinimumWidth() {
        // For example, 40 px of text, paddingStart 6 and drawablePadding 8 give 40 + 12 + 8 = 60
        // px.
        return (int) Math.ceil(textPaint.measureText(label) + paddingStart * 2 + drawablePadding);
    }

    @Override
    public int getMinimumHeight() {
        Paint.FontMetrics m = textPaint.getFontMetrics();
        // For example, ascent -22, descent 6 and paddingTop 2 give 28 + 4 = 32 px.
        return (int) Math.ceil(m.descent - m.ascent + paddingTop * 2);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        // The stroke is centred on the path, so insetting by half its width keeps the whole border
        // inside the bounds.
        float half = borderPaint.getStrokeWidth() / 2;
        // The right edge stops drawablePadding short of the bounds, leaving the gap before the
        // following text empty.
        RectF frame = new RectF(b.left + half, b.top + half, b.right - drawablePadding - half, b.bottom - half);
        // A radius of half the frame's height gives fully rounded ends.
        canvas.drawRoundRect(frame, frame.height() / 2, frame.height() / 2, borderPaint);
        Paint.FontMetrics m = textPaint.getFontMetrics();
        // Places the middle of the ascent–descent range on the frame's centre, which centres the
        // glyphs vertically.
        float baseline = frame.centerY() - (m.ascent + m.descent) / 2;
        // The text starts paddingStart from the left edge of the bounds, not from the inset frame.
        canvas.drawText(label, b.left + paddingStart, baseline, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        // Alpha is applied to both paints so the text and frame fade together.
        textPaint.setAlpha(alpha);
        borderPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        textPaint.setColorFilter(colorFilter);
        borderPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent because only the frame and text are painted and the rest shows
        // through.
        return PixelFormat.TRANSLUCENT;
    }
}
