/*
 * Checks that an unread count written through MessageManager reaches both the top bar's badge and
 * MsgCenterCacheManager's count. The bar loads its count and registers for changes on a pool
 * thread once attached. So the test keeps writing the count and draining the main looper until the
 * badge shows "7" and is visible, or until ten seconds pass.
 */
package com.pingan.papd.ui.activities.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.ixrovo.iwear.R;
import com.ixrovo.modulemessage.message.MessageManager;
import com.pingan.papd.msgcenter.MsgCenterCacheManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityTopBarTest {

    @Test
    public void aChangedUnreadTotalReachesTheBadgeAndTheCache() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityTopBar topBar = new ActivityTopBar(activity);
        activity.setContentView(topBar);
        Button count = topBar.findViewById(R.id.topbar_msg_count);

        // attaching loads the count and registers for changes on a pool thread
        long end = System.currentTimeMillis() + 10000;
        do {
            // The write is repeated every round, because a change made before the bar's listener
            // is registered would never reach the badge. The 20 ms sleep lets the pool thread run.
            MessageManager.setUnreadCount(activity, 7);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (!("7".contentEquals(count.getText()) && count.getVisibility() == View.VISIBLE)
                && System.currentTimeMillis() < end);

        // These asserts come after the loop, so a timeout fails here with the values the badge
        // actually holds.
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("7", count.getText().toString());
        assertEquals(7, MsgCenterCacheManager.getInstance().getUnReadMsgCount());
    }
}
