/*
 * Draws one bar per page, centred in the view, the selected one wider and darker. setViewPager's
 * callback stores the pager's position and redraws; the count comes from setCount or, while it is
 * still 0, from the pager's adapter.
 */
package com.pingan.views.indicator.rect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.pingan.views.viewpager2.widget.ViewPager2;

/**
 * A row of short bars for a ViewPager2's pages, the current one long and dark: it follows the
 * pager's page (taken modulo the count when the pager loops).
 */
public class ViewPage2RectIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int count;
    private int current;
    private boolean infiniteLoop;

    public ViewPage2RectIndicator(Context context) {
        this(context, null);
    }

    public ViewPage2RectIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
    }

    public void setViewPager(ViewPager2 pager) {
        // Read once, and only if no count was set before.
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

    public void setInfiniteLoop(boolean infiniteLoop) {
        this.infiniteLoop = infiniteLoop;
        invalidate();
    }

    public void setCount(int count) {
        this.count = count;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no pages nothing is drawn; this also keeps the modulo below from dividing by zero.
        if (count <= 0) {
            return;
        }
        // Looping maps any page into range (count 3: page 7 gives 1 and page -1 gives 2);
        // otherwise pages past the end select the last bar.
        int selected = infiniteLoop ? ((current % count) + count) % count : Math.min(current, count - 1);
        float bar = 6 * density;
        float longBar = 14 * density;
        float gap = 4 * density;
        float height = 2 * density;
        // Only one bar is long, so the row is count-1 short bars and gaps plus one long bar. At
        // density 1 with 3 bars: 2 * (6 + 4) + 14 = 34 px, centred by x.
        float width = (count - 1) * (bar + gap) + longBar;
        float x = (getWidth() - width) / 2;
        float top = (getHeight() - height) / 2;
        for (int i = 0; i < count; i++) {
            float w = i == selected ? longBar : bar;
            paint.setColor(i == selected ? Color.rgb(0x33, 0x33, 0x33) : Color.rgb(0xcc, 0xcc, 0xcc));
            canvas.drawRect(x, top, x + w, top + height, paint);
            // Each bar moves x by its own width, so bars after the long one shift right by the
            // difference.
            x += w + gap;
        }
    }
}
