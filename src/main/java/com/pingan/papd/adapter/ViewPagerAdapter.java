/*
 * Shows a fixed array of ready-made views as pages, each view serving as its own page key.
 */
package com.pingan.papd.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * A pager over a fixed set of views, one page each.
 */
public class ViewPagerAdapter extends PagerAdapter {

    private final View[] views;

    public ViewPagerAdapter(View[] views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity works because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View page = views[position];
        // Added here and removed in destroyItem, so a page scrolled away and back is re-added to
        // the container.
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
