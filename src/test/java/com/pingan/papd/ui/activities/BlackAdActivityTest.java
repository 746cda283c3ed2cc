/*
 * Posts a notification and sends the app to the black-house page through the SDK helper with a
 * fixed time. Checks that the started intent resolves to that activity, which shows the time after
 * its label, shows the description and cancels all notifications.
 */
package com.pingan.papd.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ixrovo.androidtools.DateUtil;
import com.ixrovo.hm.sdk.android.ContextHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlackAdActivityTest {

    @Test
    public void theBlackHouseShowsTheGuideWithItsTimeAndClearsTheNotifications() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE);
        // A pending notification with id 7, so the empty list at the end shows the page cleared it
        // rather than there never being one.
        nm.notify(7, new Notification());
        // A fixed epoch-millisecond time. The expected text is formatted from it with the same
        // helper and pattern, so the check does not depend on the time zone.
        long time = 1700000000000L;

        ContextHelper.gotoBlackHouse(app, time);
        // The helper starts the activity from the application context. The intent is resolved
        // through the package manager to show it names the page, then used to build that page.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(BlackAdActivity.class.getName(),
                app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        BlackAdActivity activity = Robolectric.buildActivity(BlackAdActivity.class, intent).setup().get();

        TextView timeView = activity.findViewById(com.ixrovo.iwear.R.id.blackout_time);
        // The time view's text is the label string followed directly by the formatted time, with
        // no separator.
        assertEquals(app.getString(com.ixrovo.iwear.R.string.home_blacktime)
                + DateUtil.format(time, "yyyy-MM-dd HH:mm:ss"), timeView.getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(com.ixrovo.iwear.R.id.blackout_desc).getVisibility());
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }
}
