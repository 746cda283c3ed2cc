/*
 * Checks that the home header's message badge follows unread-count updates pushed through the
 * MsgCenterCacheManager singleton, and that the message icon opens MsgBoxActivity. The badge test
 * builds the toolbox on the application context. The click test builds it on an activity, so the
 * started intent is recorded on that activity's shadow.
 */
package com.pingan.papd.ui.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.ixrovo.iwear.R;
import com.pingan.papd.msgcenter.MsgCenterCacheManager;
import com.pingan.papd.ui.activities.main.MsgBoxActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeHeaderToolBoxTest {

    @Test
    public void theMessageBadgeFollowsTheUnreadCount() {
        HomeHeaderToolBox toolBox = new HomeHeaderToolBox(RuntimeEnvironment.getApplication(), "20001");
        Button count = toolBox.findViewById(R.id.topbar_msg_count);
        View dot = toolBox.findViewById(R.id.topbar_msg_tips);

        // Each update is asserted on straight away, with no looper idling, so the badge must
        // change within the update call.
        MsgCenterCacheManager.getInstance().updateUnReadMsgCount(5);
        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("5", count.getText().toString());

        // Counts above 99 are capped: 150 shows as "99".
        MsgCenterCacheManager.getInstance().updateUnReadMsgCount(150);
        assertEquals("99", count.getText().toString());

        // A count of -1 hides the number and shows the plain dot instead; a count of 0 then hides
        // the dot as well.
        MsgCenterCacheManager.getInstance().updateUnReadMsgCount(-1);
        assertEquals(View.GONE, count.getVisibility());
        assertEquals(View.VISIBLE, dot.getVisibility());

        MsgCenterCacheManager.getInstance().updateUnReadMsgCount(0);
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void tappingTheMessageIconOpensTheMessageBox() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HomeHeaderToolBox toolBox = new HomeHeaderToolBox(activity, "20001");

        toolBox.findViewById(R.id.searchtoolbox_imageMsg).performClick();

        assertEquals(MsgBoxActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
