/*
 * Checks that SwipyAppBarScrollListener turns the swipe container on while the app bar is fully
 * expanded and off once the bar is offset. The listener is registered for both app bar offset
 * changes and list scrolls, and it receives the bar, the list and the swipe view. A plain
 * FrameLayout stands in for the swipe layout, since only its enabled flag is read.
 */
package com.pingan.papd.medical.mainpage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SwipyAppBarScrollListenerTest {

    @Test
    public void theSwipeLayoutFollowsTheAppBarOverShortContent() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        CoordinatorLayout page = new CoordinatorLayout(activity);
        AppBarLayout appBar = new AppBarLayout(activity);
        // The app bar spans the width (-1 is MATCH_PARENT) and is 100 px tall; the swipe container
        // fills the rest of the page.
        page.addView(appBar, new CoordinatorLayout.LayoutParams(-1, 100));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        FrameLayout swipe = new FrameLayout(activity);
        swipe.addView(list);
        page.addView(swipe, new CoordinatorLayout.LayoutParams(-1, -1));
        // The container starts disabled, so seeing it enabled after layout shows the listener did
        // it.
        swipe.setEnabled(false);
        SwipyAppBarScrollListener listener = new SwipyAppBarScrollListener(list, appBar, swipe);
        appBar.addOnOffsetChangedListener(listener);
        list.addOnScrollListener(listener);
        activity.setContentView(page);

        // laying out the page reports the expanded app bar
        page.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        page.layout(0, 0, 1000, 1000);
        // The list is empty, so the content is short. The offset reported at layout, 0 with the
        // bar expanded, is enough to enable swiping.
        assertTrue(swipe.isEnabled());

        // An offset of -40 means the bar is 40 px collapsed, and any collapse must disable
        // swiping.
        listener.onOffsetChanged(appBar, -40);
        assertFalse(swipe.isEnabled());
    }
}
