/*
 * Checks that tapping the later button on the upgrade banner closes its activity and stores, in
 * shared preferences, a postponement time at least one day ahead of the click.
 */
package com.pingan.papd.ui.activities.login.yzt.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.support.util.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class YZTBannerViewTest {

    @Test
    public void laterPostponesTheBannerForADayAndClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        YZTBannerView banner = new YZTBannerView(activity, parent);
        // The banner gets null and an empty map, and the title asserted below is the one it shows
        // for that input.
        banner.setData(null, new HashMap<String, Object>());
        activity.setContentView(banner);

        assertEquals(activity.getString(R.string.yzt_upgrade_no_money),
                ((TextView) banner.findViewById(R.id.txtTitle)).getText().toString());
        // The time is read before the click, so the stored deadline must be at least this moment
        // plus 86,400,000 ms (24 × 60 × 60 × 1000). A deadline computed later can only be larger.
        long before = System.currentTimeMillis();
        banner.findViewById(R.id.txtUpgradeLater).performClick();

        assertTrue(activity.isFinishing());
        long until = SharedPreferenceUtil.getLong(activity, "yzt_upgrade", "banner_postponed_until");
        assertTrue(until >= before + 24L * 60 * 60 * 1000);
    }
}
