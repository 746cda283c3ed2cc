/*
 * Advances a pager every 3 seconds. Each page selection reposts a single delayed step, which moves
 * to the next page and wraps from the last to the first; that selects a page and repeats the loop.
 * After cancelScroll(true) drops the handler, startAutoScroll does nothing.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.hm;

import android.os.Handler;
import android.support.v4.view.ViewPager;

import com.ixrovo.widgetutil.viewpager.ParentViewPager;

public class HcCourseAnimation {

    private ParentViewPager viewPager;
    /**
     * Handler() binds to the looper of the thread that constructs this object.
     */
    private Handler handler = new Handler();

    public HcCourseAnimation(ParentViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                startAutoScroll();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    public void startAutoScroll() {
        if (handler == null) {
            return;
        }

        // Clears any pending step first, so only one is ever queued.
        stopAutoScroll();
        long postTime = System.currentTimeMillis();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToNext();
            }
        }, 3 * 1000);

    }

    private void scrollToNext() {
        int currentItem = viewPager.getCurrentItem() + 1;
        // Example: with 4 pages, item 3 becomes 4, which is out of range, so it wraps to 0.
        if (currentItem >= viewPager.getAdapter().getCount()) {
            currentItem = 0;
        }
        viewPager.setCurrentItem(currentItem, true);
    }

    public void stopAutoScroll() {
        cancelScroll(false);
    }

    public void cancelScroll(boolean usuallyPaused) {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (usuallyPaused) {
            handler = null;
        }
    }
}
