/*
 * Tests the course page built by HcCourceAdapter on its own, with no medical page or gateway. show
 * hosts an empty FragmentActivity, wraps one course in one category and commits the adapter's
 * first page into a plain FrameLayout; the tests then read the watcher text and check what a tap
 * on the cover starts, with a filled course and with an empty one.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.hm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.scheme.model.SchemeItem;
import com.ixrovo.iwear.R;
import com.pingan.papd.medical.mainpage.ventity.VCourseCategoryResp;
import com.pingan.papd.medical.mainpage.ventity.VCourseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HcFragmentTest {

    private FragmentActivity show(VCourseResp course) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        // The container needs an id for the fragment transaction; one derived from an R id,
        // distinct from img_cover, lets findViewById on the activity reach the fragment's views.
        root.setId(R.id.img_cover + 1000);
        activity.setContentView(root);
        VCourseCategoryResp category = new VCourseCategoryResp();
        category.courseRespList = Collections.singletonList(course);
        // One category holding the one course, so getItem(0) below builds the page for that
        // course.
        HcCourceAdapter adapter = new HcCourceAdapter(activity.getSupportFragmentManager(),
                Collections.singletonList(category), new ViewSize(300, 200), null);
        // commitNow attaches the fragment synchronously, so its views exist when show returns.
        activity.getSupportFragmentManager().beginTransaction()
                .add(root.getId(), adapter.getItem(0))
                .commitNow();
        return activity;
    }

    @Test
    public void coursePageShowsWatchersAndOpensItsLink() {
        VCourseResp course = new VCourseResp();
        course.courseTitle = "Sleep well";
        // The count is padded with spaces; it must show trimmed as "12 watched".
        course.watchNum = " 12 ";
        course.jumpUrl = "pajk://course_detail?id=7";
        FragmentActivity activity = show(course);

        assertEquals("12 watched", ((TextView) activity.findViewById(R.id.tv_users)).getText().toString());
        activity.findViewById(R.id.img_cover).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals("pajk://course_detail?id=7",
                ((SchemeItem) opened.getSerializableExtra(SchemeItem.EXTRA)).content);
    }

    @Test
    public void courseWithoutLinkOrWatchersOpensNothing() {
        VCourseResp course = new VCourseResp();
        // A course with no fields set: the watcher text must be empty and a cover tap must start
        // nothing.
        FragmentActivity activity = show(course);

        assertEquals("", ((TextView) activity.findViewById(R.id.tv_users)).getText().toString());
        activity.findViewById(R.id.img_cover).performClick();
        // A null from getNextStartedActivity means the tap started no activity at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
