/*
 * Checks that when a scroll of a RecyclerView ends, each row in view has its event listener called
 * exactly once, and rows scrolled out of view are not called. The rows are 100 px
 * EventLinearLayouts in a list 250 px tall, and each bound row increments its own counter in told.
 */
package com.pingan.papd.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.pingan.papd.health.homepage.eventviews.EventLinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class EventUtilsTest {

    @Test
    public void eachRowInSightIsToldOnceWhenAScrollEnds() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Holds one counter per adapter position, 0 to 3.
        int[] told = new int[4];
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                EventLinearLayout row = new EventLinearLayout(activity);
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((EventLinearLayout) holder.itemView).setEventViewListener(() -> told[position]++);
            }

            @Override
            public int getItemCount() {
                return 4;
            }
        });
        FrameLayout screen = new FrameLayout(activity);
        // At a height of 250 px, rows 0 and 1 fit fully at first and row 2 shows its top 50 px.
        screen.addView(list, ViewGroup.LayoutParams.MATCH_PARENT, 250);
        activity.setContentView(screen);
        shadowOf(Looper.getMainLooper()).idle();
        // the fourth row comes in and the first goes out at the top
        list.scrollBy(0, 120);
        // Counters are cleared after the instant scroll, so only calls caused by the smooth scroll
        // below are counted.
        Arrays.fill(told, 0);

        // After 130 px in total, row 0 spans -130 to -30 (out of view), row 1 spans -30 to 70, row
        // 2 spans 70 to 170 and row 3 spans 170 to 270. Rows 1 to 3 are on screen, hence {0, 1, 1,
        // 1}.
        list.smoothScrollBy(0, 10);
        // Runs the looper for one simulated second so the smooth scroll finishes and the list
        // settles to idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertArrayEquals(new int[]{0, 1, 1, 1}, told);
    }
}
