/*
 * A TextView that builds its text from TagMixedTvModel pieces. Every piece is wrapped in a
 * replacement span that measures and draws it itself: its own size and colour, an optional rounded
 * background cell, and horizontal and vertical margins around it. Set the margins before setData,
 * because the spans read them while measuring and drawing.
 */
package com.pingan.papd.health.homepage.widget.healthmallnewusertask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ReplacementSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One line of mixed text: plain pieces and pieces in their own coloured cells (the new-user
 * task's countdown); cells are apart by the horizontal margin and padded by the vertical one.
 */
public class TagMixedTextView extends TextView {

    /**
     * In pixels, on both sides of every piece, including pieces without a background. It is 0
     * until set.
     */
    private int horizontalMargin;
    /**
     * In pixels. It extends every piece's font metrics both upward and downward, which makes the
     * line taller.
     */
    private int verticalMargin;

    public TagMixedTextView(Context context) {
        super(context);
    }

    public TagMixedTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TagMixedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHorizontalMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
    }

    public void setVerticalMargin(int verticalMargin) {
        this.verticalMargin = verticalMargin;
    }

    /** Shows the pieces in order; a null or empty list keeps the current text. */
    public void setData(ArrayList<TagMixedTvModel> models) {
        if (models == null || models.isEmpty()) {
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (TagMixedTvModel model : models) {
            // Null pieces and empty texts are skipped. If every piece is skipped, the text becomes
            // empty.
            if (model == null || TextUtils.isEmpty(model.text)) {
                continue;
            }
            int start = builder.length();
            builder.append(model.text);
            // A span per piece, even for plain ones, so every piece is measured and drawn by
            // CellSpan.
            builder.setSpan(new CellSpan(model), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(builder);
    }

    private class CellSpan extends ReplacementSpan {
        private final TagMixedTvModel model;

        CellSpan(TagMixedTvModel model) {
            this.model = model;
        }

        private void apply(Paint paint) {
            if (model.textSize > 0) {
                paint.setTextSize(model.textSize);
            }
        }

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
            // Works on a copy so the piece's text size does not leak into the view's own paint.
            Paint p = new Paint(paint);
            apply(p);
            if (fm != null) {
                Paint.FontMetricsInt m = p.getFontMetricsInt();
                // Pushes the line bounds out by verticalMargin both ways. Example: an ascent of
                // -30 with a margin of 4 becomes -34.
                fm.top = m.top - verticalMargin;
                fm.ascent = m.ascent - verticalMargin;
                fm.descent = m.descent + verticalMargin;
                fm.bottom = m.bottom + verticalMargin;
            }
            // Example: a piece whose text measures 40px, with horizontalMargin 6, takes 40 + 12 =
            // 52px.
            return Math.round(p.measureText(text, start, end)) + horizontalMargin * 2;
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
            Paint p = new Paint(paint);
            apply(p);
            float width = p.measureText(text, start, end);
            if (model.hasBackground()) {
                Paint bg = new Paint(Paint.ANTI_ALIAS_FLAG);
                bg.setColor(model.backgroundColor);
                Paint.FontMetrics m = p.getFontMetrics();
                // The cell is width plus one horizontalMargin wide, centred in the span, and half
                // a vertical margin beyond the text's ascent and descent. Example: width 40 and
                // margin 6 give a cell from x+3 to x+49 inside a 52px span.
                RectF cell = new RectF(x + horizontalMargin / 2f, y + m.ascent - verticalMargin / 2f,
                        x + width + horizontalMargin * 1.5f, y + m.descent + verticalMargin / 2f);
                // Corner radius of 4px, whatever the density.
                canvas.drawRoundRect(cell, 4, 4, bg);
            }
            // A textColor of 0 keeps the view's paint colour.
            if (model.textColor != 0) {
                p.setColor(model.textColor);
            }
            // Drawn one horizontalMargin in from the span's start, so the text sits centred in its
            // cell. Example: text from x+6 to x+46.
            canvas.drawText(text, start, end, x + horizontalMargin, y, p);
        }
    }
}
