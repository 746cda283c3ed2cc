/*
 * A self-reposting Runnable on the view's message queue turns the page every 3000 ms while
 * autoScroll is set. Detach removes it and attach restarts it, so no turns run while the view is
 * off the window.
 */
package com.pingan.views.viewpager2.autoscroll;

import android.content.Context;
import android.util.AttributeSet;

import com.pingan.views.viewpager2.widget.ViewPager2;

/**
 * A ViewPager2 that, once started, turns to the next page every few seconds while it is shown,
 * going back to the first after the last.
 */
public class AutoScrollViewPager2 extends ViewPager2 {
    private static final long INTERVAL = 3000;
    private boolean autoScroll;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (!autoScroll) {
                return;
            }
            int count = getAdapter() == null ? 0 : getAdapter().getItemCount();
            // With count 3 on page 2, the next page is (2 + 1) % 3 = 0. With one page or none no
            // turn happens, but the timer keeps running.
            if (count > 1) {
                setCurrentItem((getCurrentItem() + 1) % count, true);
            }
            postDelayed(this, INTERVAL);
        }
    };

    public AutoScrollViewPager2(Context context) {
        super(context);
    }

    public AutoScrollViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAutoScroll() {
        // Clearing first keeps repeated starts from stacking timers and speeding up the turns.
        removeCallbacks(next);
        autoScroll = true;
        postDelayed(next, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // The flag stays set, so onAttachedToWindow restarts the timer when the view returns.
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (autoScroll) {
            startAutoScroll();
        }
    }
}
