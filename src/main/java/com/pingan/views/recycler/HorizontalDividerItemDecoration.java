/*
 * getItemOffsets reserves space under every row and onDraw paints that space. The Builder collects
 * colour and height, and build passes them to the private constructor, which copies them once, so
 * later Builder changes do not reach a built decoration.
 */
package com.pingan.views.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a line of one colour and height below each row of a vertical list.
 */
public class HorizontalDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;

    private HorizontalDividerItemDecoration(Builder builder) {
        paint.setColor(builder.color);
        size = builder.size;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every row gets the gap, the last one included, so the list ends with a line too.
        outRect.set(0, 0, 0, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only the children laid out now are drawn. Each line runs across the list's width minus
        // its side padding, from the row's bottom down by size px.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int top = child.getBottom();
            c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(),
                    top + size, paint);
        }
    }

    public static class Builder {
        private final Context context;
        /**
         * Defaults: opaque light grey and a 1 px line.
         */
        private int color = 0xFFE5E5E5;
        private int size = 1;

        public Builder(Context context) {
            this.context = context;
        }

        /** The line's colour. */
        public Builder color(int color) {
            this.color = color;
            return this;
        }

        /** The line's height, a dimension resource. */
        public Builder sizeResId(int sizeResId) {
            // getDimensionPixelSize rounds the dimension to whole pixels; for example, 0.5dp at
            // density 3 gives 2 px.
            this.size = context.getResources().getDimensionPixelSize(sizeResId);
            return this;
        }

        /** Builds the decoration. */
        public HorizontalDividerItemDecoration build() {
            return new HorizontalDividerItemDecoration(this);
        }
    }
}
