/*
 * Draws one dot per page, centred in the view, and fills the dot that currentDot picks.
 * setViewPager hooks a page-change callback that stores the pager's position and redraws; setCount
 * and setInfiniteLoop also redraw. The count comes from setCount, or from the pager's adapter when
 * no count has been set.
 */
package com.pingan.views.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pingan.views.viewpager2.widget.ViewPager2;

/**
 * A row of dots for a ViewPager2's pages, the current one filled: it follows the pager's page
 * (taken modulo the count when the pager loops).
 */
public class ViewPage2CircleIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int count;
    private int current;
    private boolean infiniteLoop;
    private boolean snap;

    public ViewPage2CircleIndicator(Context context) {
        this(context, null);
    }

    public ViewPage2CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setViewPager(final ViewPager2 pager) {
        // The adapter's count is read only once, and only while count is 0. A count set earlier
        // therefore wins, and later adapter changes are not seen.
        if (pager.getAdapter() != null && count == 0) {
            count = pager.getAdapter().getItemCount();
        }
        pager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                current = position;
                invalidate();
            }
        });
    }

    /** Whether the dot jumps to the new page at once (no sliding between dots). */
    public void setSnap(boolean snap) {
        this.snap = snap;
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
        invalidate();
    }

    public void setCount(int count) {
        this.count = count;
        requestLayout();
        invalidate();
    }

    int currentDot() {
        if (count <= 0) {
            return 0;
        }
        // When looping, the double modulo keeps negatives in range: with count 4, page 9 gives dot
        // 1 and page -1 gives dot 3. Otherwise pages past the end stay on the last dot: count 4
        // and page 9 give 3.
        return infiniteLoop ? ((current % count) + count) % count : Math.min(current, count - 1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = 3 * density;
        float gap = 8 * density;
        // The row is count dots plus count-1 gaps. At density 2 with 3 dots, radius 6 and gap 16
        // give 36 + 32 = 68 px; x starts at the first dot's centre. With count 0 the loop draws
        // nothing.
        float width = count * 2 * radius + Math.max(0, count - 1) * gap;
        float x = (getWidth() - width) / 2 + radius;
        float y = getHeight() / 2f;
        int selected = currentDot();
        for (int i = 0; i < count; i++) {
            // Unselected dots are white at about half opacity.
            paint.setColor(i == selected ? Color.WHITE : Color.argb(0x80, 0xff, 0xff, 0xff));
            canvas.drawCircle(x, y, radius, paint);
            x += 2 * radius + gap;
        }
    }
}
