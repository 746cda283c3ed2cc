/*
 * Extends ViewPager to track which way a swipe is moving and to look up the child views for the
 * current and next pages. onPageScrolled records the settled page once the state is IDLE and the
 * offset turns positive. It then flips between GOING_LEFT and GOING_RIGHT as the reported position
 * moves relative to that page, and stores the views for position and position + 1 via getPageView.
 * When the offset reaches zero it clears hardware layers on all children and returns to IDLE.
 * getPageView maps a position to a child by looking up its item in itemsByPosition and asking the
 * adapter which child belongs to it.
 */
package com.pingan.papd.guide;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.LinkedHashMap;

@SuppressLint("NewApi")
public class GuideViewPager extends ViewPager {
    private static final boolean hasLayerTypeSupport = Build.VERSION.SDK_INT >= 11;

    /**
     * Position-to-adapter-item map read by getPageView; any position absent from it makes
     * getPageView return null.
     */
    private HashMap<Integer, Object> itemsByPosition = new LinkedHashMap<Integer, Object>();
    private int settledPosition;
    /**
     * Starts as null rather than IDLE, and becomes IDLE at the first zero-offset callback.
     */
    private State scrollState;

    private enum State {
        IDLE, GOING_LEFT, GOING_RIGHT
    }

    private View currentPage, nextPage;

    public GuideViewPager(Context context) {
        this(context, null);
    }

    public GuideViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Children are not clipped, so pages may draw outside their own bounds.
        setClipChildren(false);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) 
    {
        if (scrollState == State.IDLE && positionOffset > 0f)
        {
            settledPosition = getCurrentItem();
            // The reported position is the left page of the visible pair: with current item 2,
            // position 2 and offset 0.3 give GOING_RIGHT, while position 1 gives GOING_LEFT.
            scrollState = (position == settledPosition) ? GuideViewPager.State.GOING_RIGHT
                    : GuideViewPager.State.GOING_LEFT;
        }

        boolean atSettledPosition = position == settledPosition;

        // If a drag crosses back over the settled page, the direction flips to match the new
        // position.
        if (scrollState == GuideViewPager.State.GOING_RIGHT && !atSettledPosition)
        {
            scrollState = GuideViewPager.State.GOING_LEFT;
        }
        else if (scrollState == GuideViewPager.State.GOING_LEFT && atSettledPosition)
        {
            scrollState = GuideViewPager.State.GOING_RIGHT;
        }

        // Offsets under 0.0001 count as zero, so tiny float leftovers at the end of a settle still
        // end the scroll.
        float effectiveOffset = isNearlyZero(positionOffset) ? 0f : positionOffset;

        currentPage = getPageView(position);
        nextPage = getPageView(position + 1);
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        // At zero offset the swipe has settled: layers are cleared and the next positive offset
        // starts a fresh direction check.
        if (effectiveOffset == 0.0f)
        {
            resetLayerTypes();
            scrollState = GuideViewPager.State.IDLE;
        }
    }

    private boolean isNearlyZero(float value)
    {
        return Math.abs(value) < 0.0001;
    }

    public View getPageView(int index)
    {
        Object item = itemsByPosition.get(index);
        if (item == null)
        {
            return null;
        }
        PagerAdapter adapter = getAdapter();
        final int childCount = getChildCount();
        // Linear scan over attached children; returns null when no child matches the item.
        for (int i = 0; i < childCount; i++)
        {
            final View child = getChildAt(i);
            if (adapter.isViewFromObject(child, item))
            {
                return child;
            }
        }
        return null;
    }

    @TargetApi(11)
    private void resetLayerTypes()
    {
        // Layer types only exist from API 11, so older versions have nothing to reset.
        if (!hasLayerTypeSupport)
        {
            return;
        }

        final int pageCount = getChildCount();
        for (int i = 0; i < pageCount; i++)
        {
            View page = getChildAt(i);
            // Touches only children not already at LAYER_TYPE_NONE.
            if (page.getLayerType() != View.LAYER_TYPE_NONE)
            {
                page.setLayerType(View.LAYER_TYPE_NONE, null);
            }
        }
    }
}
