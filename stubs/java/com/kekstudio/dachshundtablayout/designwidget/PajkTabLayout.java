// Stand-in for the tab strip library's tab layout (outside code, not on Maven Central): a row of text tabs bound to a ViewPager.
package com.kekstudio.dachshundtablayout.designwidget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class PajkTabLayout extends HorizontalScrollView {

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    public static class Tab {
        private final LinearLayout view;
        private final TextView text;
        private Object tag;
        private int position;

        Tab(Context context) {
            view = new LinearLayout(context);
            view.setGravity(Gravity.CENTER);
            text = new TextView(context);
            text.setPadding(24, 12, 24, 12);
            view.addView(text);
        }

        /** The tag set on the tab. */
        public Object getTag() {
            return tag;
        }

        public Tab setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /** The tab's own view. */
        public LinearLayout getView() {
            return view;
        }

        /** The tab's position. */
        public int getPosition() {
            return position;
        }

        /** The tab's text. */
        public CharSequence getText() {
            return text.getText();
        }
    }

    private final LinearLayout strip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private ViewPager viewPager;
    private int selected = -1;
    private int tabMode = 1;

    public PajkTabLayout(Context context) {
        this(context, null);
    }

    public PajkTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        strip = new LinearLayout(context);
        strip.setOrientation(LinearLayout.HORIZONTAL);
        addView(strip, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** 0 = scrollable (tabs as wide as their text), else fixed (tabs share the width). */
    public void setTabMode(int mode) {
        tabMode = mode;
        for (Tab tab : tabs) {
            tab.view.setLayoutParams(tabParams());
        }
    }

    /** Drops all tabs and listeners. */
    public void a() {
        listeners.clear();
        removeAllTabs();
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    /** The tab at index, or null. */
    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public int getSelectedTabPosition() {
        return selected;
    }

    /** Moves the selection to position (offset is the scroll fraction towards the next tab). */
    public void setScrollPosition(int position, float offset, boolean updateSelected) {
        if (updateSelected) {
            select(position);
        }
        Tab tab = getTabAt(position);
        if (tab != null) {
            smoothScrollTo(tab.view.getLeft() + (int) (offset * tab.view.getWidth()), 0);
        }
    }

    public void setupWithViewPager(final ViewPager pager) {
        viewPager = pager;
        if (pager == null) {
            return;
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        pager.addOnAdapterChangeListener((vp, oldAdapter, newAdapter) -> bind(newAdapter));
        bind(pager.getAdapter());
    }

    private void bind(PagerAdapter adapter) {
        removeAllTabs();
        if (adapter == null) {
            return;
        }
        adapter.registerDataSetObserver(new android.database.DataSetObserver() {
            @Override
            public void onChanged() {
                bind(null);
                fill(viewPager == null ? null : viewPager.getAdapter());
            }
        });
        fill(adapter);
    }

    private void fill(PagerAdapter adapter) {
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            final Tab tab = new Tab(getContext());
            tab.position = i;
            tab.text.setText(adapter.getPageTitle(i));
            tab.view.setOnClickListener(v -> {
                if (viewPager != null) {
                    viewPager.setCurrentItem(tab.position);
                }
                select(tab.position);
            });
            tabs.add(tab);
            strip.addView(tab.view, tabParams());
        }
        if (!tabs.isEmpty()) {
            int current = viewPager == null ? 0 : Math.min(viewPager.getCurrentItem(), tabs.size() - 1);
            select(current);
        }
    }

    private void removeAllTabs() {
        tabs.clear();
        strip.removeAllViews();
        selected = -1;
    }

    private LinearLayout.LayoutParams tabParams() {
        return tabMode == 0
                ? new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                : new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
    }

    private void select(int position) {
        Tab tab = getTabAt(position);
        if (tab == null) {
            return;
        }
        if (position == selected) {
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
                l.onTabReselected(tab);
            }
            return;
        }
        Tab old = getTabAt(selected);
        selected = position;
        for (Tab t : tabs) {
            t.view.setSelected(t == tab);
            t.text.setSelected(t == tab);
        }
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
            if (old != null) {
                l.onTabUnselected(old);
            }
            l.onTabSelected(tab);
        }
        invalidate();
    }
}
