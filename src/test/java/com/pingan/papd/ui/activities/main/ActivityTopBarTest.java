package com.pingan.papd.ui.activities.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixrovo.iwear.R;
import com.ixrovo.modulemessage.message.MessageManager;
import com.ixrovo.modulemessage.message.db.MessageDatabase;
import com.pingan.papd.msgcenter.MsgCenterCacheManager;
import com.pingan.papd.ui.activities.main.medical.ObserverListenerMsgCount;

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
            MessageManager.setUnreadCount(activity, 7);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        } while (!("7".contentEquals(count.getText()) && count.getVisibility() == View.VISIBLE)
                && System.currentTimeMillis() < end);

        assertEquals(View.VISIBLE, count.getVisibility());
        assertEquals("7", count.getText().toString());
        assertEquals(7, MsgCenterCacheManager.getInstance().getUnReadMsgCount());
    }

    @Test
    public void aBarDetachedBeforeItsPoolTaskRunsHearsNoBroadcast() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityTopBar topBar = new ActivityTopBar(activity);
        final int[] status = {0};
        topBar.setObserverListenerMsgCount(new ObserverListenerMsgCount() {
            @Override
            public void onMsgCountChanged(int count) {
            }

            @Override
            public void onUpdateStatusChanged(int updateStatus) {
                status[0] = updateStatus;
            }
        });
        // the pool task waits for the message database while the bar is attached and detached
        synchronized (MessageDatabase.class) {
            activity.setContentView(topBar);
            ((ViewGroup) topBar.getParent()).removeView(topBar);
        }

        Intent update = new Intent("action_update_status_change").putExtra("extra_update_status", 2);
        long end = System.currentTimeMillis() + 2000;
        while (status[0] == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            LocalBroadcastManager.getInstance(activity).sendBroadcastSync(update);
            Thread.sleep(20);
        }

        assertEquals(0, status[0]);
    }
}
