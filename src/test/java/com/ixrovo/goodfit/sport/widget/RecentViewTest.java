/*
 * Tests the recent-courses card. Three courses and three exercise records, one day apart, are
 * placed on a stub gateway for a logged-in user, and the card is refreshed. Its list is expected
 * to show the newest course first, folded to two rows until the more switch is tapped. A second
 * test shows a card type with no recent courses refreshing to an empty list.
 */
package com.ixrovo.goodfit.sport.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.SportMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecentViewTest {

    @Test
    public void theRunningCardListsRecentCoursesLatestFirstFoldedToTwo() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Gateway gateway = AppGateway.connect(host);
        AppGateway.login(host, "13800000032");
        Gateway.User user = gateway.userByMobile("13800000032");
        String[] ids = {"c1", "c2", "c3"};
        for (int i = 0; i < ids.length; i++) {
            SportMethods.placeCourse(gateway, new SportMethods.Course(ids[i], "Course " + ids[i], 600, null, 0));
            SportMethods.Exercise ex = new SportMethods.Exercise();
            ex.id = i + 1;
            ex.exerciseId = ids[i];
            ex.exerciseType = 1002;
            // Starts are 86400000 ms, one day, apart, so c3, added last, is the newest and should
            // head the list.
            ex.start = 1_700_000_000_000L + i * 86_400_000L;
            SportMethods.exercises(user).add(ex);
        }

        RecentView view = new RecentView(host);
        // The card is set to type 2, the type these records are expected to show under.
        view.setType(2);
        host.setContentView(view);
        view.refresh();
        ListView list = view.findViewById(R.id.courseList);
        // The list fills after background work; this polls up to 500 times, 10 ms apart, draining
        // the looper, until the list has rows.
        for (int i = 0; i < 500 && list.getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // There are three records, but only two rows while the list is folded.
        assertEquals(2, list.getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("Course c3", ((TextView) first.findViewById(R.id.title)).getText().toString());

        View more = view.findViewById(R.id.viewSwitcher);
        assertEquals(View.VISIBLE, more.getVisibility());
        // Tapping the switch unfolds the list to all three rows.
        more.performClick();
        assertEquals(3, list.getCount());
    }

    /** A card of a type with no recent courses (1) refreshes to an empty list. */
    @Test
    public void aTypeWithoutRecentCoursesRefreshesEmpty() {
        RecentView view = new RecentView(Robolectric.buildActivity(Activity.class).setup().get());
        view.setType(1);
        view.refresh();
        assertEquals(0, ((ListView) view.findViewById(R.id.courseList)).getCount());
    }
}
