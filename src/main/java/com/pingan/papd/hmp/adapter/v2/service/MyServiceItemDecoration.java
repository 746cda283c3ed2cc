/*
 * Draws a small horizontal scroll indicator below a RecyclerView's items. getItemOffsets reserves
 * a strip under every item, and onDrawOver paints a rounded track in the middle of that strip,
 * then a thumb on top of it. The thumb's width and position come from the list's horizontal scroll
 * range, extent and offset. Because the scroll values are read again on every draw, the thumb
 * follows scrolling without any extra state.
 */
package com.pingan.papd.hmp.adapter.v2.service;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixrovo.support.util.DisplayUtil;

/**
 * The scroll bar under a horizontal list of service icons: a short track with a thumb that follows
 * how far the list is scrolled. setThumbColor colours the thumb, setTrackColor the track.
 */
public class MyServiceItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Pixel sizes, converted from dp once in the constructor: a 30 dp track, 3 dp thick, with 10
     * dp between the items and the bar.
     */
    private final int barWidth;
    private final int barHeight;
    private final int barSpace;
    private int thumbColor = Color.BLUE;
    private int trackColor = Color.LTGRAY;

    public MyServiceItemDecoration(Context context) {
        barWidth = DisplayUtil.dpToPx(context, 30);
        barHeight = DisplayUtil.dpToPx(context, 3);
        barSpace = DisplayUtil.dpToPx(context, 10);
    }

    public void setThumbColor(int color) {
        thumbColor = color;
    }

    public void setTrackColor(int color) {
        trackColor = color;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item is padded by the gap plus the bar's thickness at its bottom, so the list
        // grows by that much and the bar draws into that empty strip.
        outRect.set(0, 0, 0, barSpace + barHeight);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int range = parent.computeHorizontalScrollRange();
        int extent = parent.computeHorizontalScrollExtent();
        // When everything fits on screen there is nothing to scroll, so no bar is drawn at all.
        if (range <= extent) {
            return;
        }
        float left = (parent.getWidth() - barWidth) / 2f;
        float top = parent.getHeight() - barHeight;
        paint.setColor(trackColor);
        c.drawRoundRect(new RectF(left, top, left + barWidth, top + barHeight), barHeight / 2f, barHeight / 2f, paint);
        // The thumb's share of the track equals the visible share of the content: with a 90 px
        // track, range 3000 and extent 1000, the thumb is 30 px wide.
        float thumbWidth = barWidth * extent / (float) range;
        // The offset runs from 0 to range - extent, so the thumb slides over the rest of the
        // track: an offset of 1000 out of 2000 puts it 30 px in, and 2000 puts it at the right
        // end.
        float thumbLeft = left + (barWidth - thumbWidth) * parent.computeHorizontalScrollOffset() / (float) (range - extent);
        paint.setColor(thumbColor);
        c.drawRoundRect(new RectF(thumbLeft, top, thumbLeft + thumbWidth, top + barHeight), barHeight / 2f, barHeight / 2f, paint);
    }
}
