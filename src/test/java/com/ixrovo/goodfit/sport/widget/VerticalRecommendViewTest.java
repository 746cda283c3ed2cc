/*
 * Checks that the recommendation list for type 2 shows at most two courses. It must skip the
 * course placed with type 1001 and hide the empty-state layout when it has rows. The courses are
 * placed on the gateway, and the view is built in a bare activity and refreshed. The test then
 * polls the main looper until rows appear.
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
public class VerticalRecommendViewTest {

    /**
     * Builds a course with no media and the given type, with a description derived from its name.
     */
    private static SportMethods.Course course(String id, String name, int type) {
        SportMethods.Course c = new SportMethods.Course(id, name, 600, null, 0);
        c.type = type;
        c.description = name + " for runners";
        return c;
    }

    @Test
    public void theRunningTypeListsAtMostTwoRunningAidCourses() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Gateway gateway = AppGateway.connect(host);
        SportMethods.placeCourse(gateway, course("r1", "Warm up", 1002));
        SportMethods.placeCourse(gateway, course("y1", "Yoga flow", 1001));
        SportMethods.placeCourse(gateway, course("r2", "Stretch", 1002));
        // Three courses of type 1002 and one of type 1001 are placed interleaved, so the order
        // tests both the filter and the limit.
        SportMethods.placeCourse(gateway, course("r3", "Core", 1002));

        VerticalRecommendView view = new VerticalRecommendView(host);
        view.setType(2);
        host.setContentView(view);
        view.refresh();
        ListView list = view.findViewById(R.id.courseList);
        for (int i = 0; i < 500 && list.getCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, list.getCount());
        View row = list.getAdapter().getView(1, null, list);
        // Row 1 is Stretch, not Yoga flow, so the 1001 course between Warm up and Stretch was left
        // out. Core falls past the two-row limit.
        assertEquals("Stretch", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, view.findViewById(R.id.layout_sport_empty).getVisibility());
    }
}
