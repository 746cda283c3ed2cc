/*
 * Builds a horizontally scrolling strip of text tabs from a ViewPager's adapter and keeps the
 * marked tab in step with the pager in both directions. setViewPager registers this view as the
 * pager's page listener and builds the tabs, and notifyDataSetChanged must be called again
 * whenever the adapter's pages change. A tap on a tab only moves the pager. The pager then reports
 * onPageSelected, and setCurrentItem recolours the tabs and scrolls the chosen one toward the
 * middle. The selected field is shared by these paths so a page that is already marked is not
 * handled twice, and every page event is passed on to the outside listener.
 */
package com.ixrovo.widgetutil.viewpagerindicator;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs, one per page of a ViewPager (titled by the adapter's page titles): tapping a tab
 * shows its page, and the tab of the shown page is marked. Page changes are handed on to the
 * listener set with setOnPageChangeListener.
 */
public class TabPageIndicator extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Text colour of the marked tab, as an opaque ARGB value.
     */
    private static final int SELECTED_COLOR = 0xFFFF6F00;
    /**
     * Text colour of every other tab.
     */
    private static final int NORMAL_COLOR = 0xFF666666;

    /**
     * The only child of this scroll view. It holds one TextView per page in page order, so a
     * child's index equals its page index.
     */
    private final LinearLayout tabs;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener listener;
    /**
     * The page last marked. onPageSelected compares against it so it does not redo a page that
     * setCurrentItem already handled.
     */
    private int selected;

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabs = new LinearLayout(context);
        tabs.setOrientation(LinearLayout.HORIZONTAL);
        // WRAP_CONTENT width lets the row grow wider than the view so it can scroll, and
        // MATCH_PARENT height makes the tabs fill the strip's height.
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Removes this view as listener from any pager set earlier, so the old pager no longer drives
     * the tabs. It then listens to the new pager and builds that pager's tabs.
     */
    public void setViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        pager.addOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager's adapter. */
    public void notifyDataSetChanged() {
        tabs.removeAllViews();
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        // 12 dp converted to pixels for this display, e.g. 24 px at density 2.0. It is used as
        // each tab's left and right padding.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < count; i++) {
            // Copied into a final local so each click listener keeps its own page index.
            final int index = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A null title gives an empty tab.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            tab.setBackgroundColor(Color.TRANSPARENT);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(index);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Marks the pager's current page after the rebuild. With no pager, page 0 is marked, and
        // with no tabs that marks nothing.
        setCurrentItem(viewPager == null ? 0 : viewPager.getCurrentItem());
    }

    /**
     * Marks the given tab and, when the pager shows another page, moves the pager there. The
     * pager's later onPageSelected then finds selected already equal and does not call back in.
     */
    public void setCurrentItem(int item) {
        selected = item;
        // Skips asking the pager to move to the page it already shows.
        if (viewPager != null && viewPager.getCurrentItem() != item) {
            viewPager.setCurrentItem(item);
        }
        for (int i = 0; i < tabs.getChildCount(); i++) {
            TextView tab = (TextView) tabs.getChildAt(i);
            boolean on = i == item;
            tab.setSelected(on);
            tab.setTextColor(on ? SELECTED_COLOR : NORMAL_COLOR);
            if (on) {
                // Scrolls so the tab is centred. For example, a tab at left 500 px and 100 px
                // wide, in a 300 px view, gives 500 - (300 - 100) / 2 = 400. Near the start of the
                // row, a negative result is clamped to 0.
                smoothScrollTo(Math.max(0, tab.getLeft() - (getWidth() - tab.getWidth()) / 2), 0);
            }
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // A tap only moves the pager, so this is where its tab gets marked. When setCurrentItem
        // ran first, selected already matches and the marking is not redone.
        if (position != selected) {
            setCurrentItem(position);
        }
        // The outside listener hears every selection, including one that was already marked.
        if (listener != null) {
            listener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
    }
}
