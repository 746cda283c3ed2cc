/*
 * Lays out a RecyclerView with CourseAdapter at a width of 1000 px. It then checks the item count,
 * the width set on the first row's cover image and the watch count text. The adapter is given the
 * list width up front and is expected to set each cover's width from it, less the row's padding on
 * both sides.
 */
package com.pingan.papd.medical.mainpage.adapter.delegate.hm;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixrovo.iwear.R;
import com.pingan.papd.medical.mainpage.ventity.VCourseResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CourseAdapterTest {

    @Test
    public void theCoursesAreShownWithCoversAsWideAsTheListLessItsPadding() {
        FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
        VCourseResp first = new VCourseResp();
        // Only the first course has a watch count; the second is left unset and is counted but not
        // inspected.
        first.watchNum = "12";
        VCourseResp second = new VCourseResp();
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        // The 1000 passed here matches the width the list is measured at below.
        list.setAdapter(new CourseAdapter(Arrays.asList(first, second), 1000));
        activity.setContentView(list);
        // Measuring and laying out is what makes the RecyclerView create and bind rows, so
        // getChildAt(0) exists.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);

        assertEquals(2, list.getAdapter().getItemCount());
        // Converts 10 dp to pixels rounded to nearest; at a density of 1.0 that is 10 px, so the
        // expected cover width is 1000 − 20 = 980.
        int padding = (int) (10 * activity.getResources().getDisplayMetrics().density + 0.5f);
        assertEquals(1000 - 2 * padding, list.getChildAt(0).findViewById(R.id.img_cover).getLayoutParams().width);
        assertEquals("12 watched", ((TextView) list.getChildAt(0).findViewById(R.id.tv_users)).getText().toString());
    }
}
