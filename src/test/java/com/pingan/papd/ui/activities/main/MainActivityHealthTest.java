package com.pingan.papd.ui.activities.main;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.ixrovo.iwear.R;
import com.ixrovo.modulebasic.home.MainPageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The health home is the current home; its page sets the tab bar's style (kept until the page
 * unlocks it) and fades the tab bar while its pull-down header shows.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityHealthTest {

    @Test
    public void pageSetsAndFadesTheTabBar() {
        MainActivityHealth activity = Robolectric.buildActivity(MainActivityHealth.class).setup().get();
        assertEquals("hthmain", MainPageManager.getInstance().getCurrentBiz());
        View tabBar = activity.findViewById(R.id.main_home_tab_bar);

        activity.setTabIndex(1);
        // a second style before the bar is refreshed is not taken
        activity.setTabIndex(0);
        activity.unlockAndRefresh();
        assertEquals(1, activity.getTabStyleIndex());
        assertEquals(0x00000000, ((ColorDrawable) tabBar.getBackground()).getColor());

        activity.applyTabOffset(0.25f);
        assertEquals(0.25f, tabBar.getAlpha(), 0.001f);
        activity.applyTabOffset(1f);
        assertEquals(1f, tabBar.getAlpha(), 0.001f);
    }
}
