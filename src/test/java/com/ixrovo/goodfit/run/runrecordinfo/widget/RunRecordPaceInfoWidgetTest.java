/*
 * Checks that RunRecordPaceInfoWidget turns the summary's per-kilometre points into one row each.
 * Each row shows the pace as minutes and seconds, the fastest kilometre carries a flag, and a
 * partial final kilometre is labelled with "<". The widget hides when the whole run is 1 km or
 * less.
 */
package com.ixrovo.goodfit.run.runrecordinfo.widget;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrovo.goodfit.run.model.CrossKmPoint;
import com.ixrovo.goodfit.run.model.RunRecordInfo;
import com.ixrovo.goodfit.run.model.RunningSummary;
import com.ixrovo.iwear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RunRecordPaceInfoWidgetTest {

    @Test
    public void listsEachKmAndMarksTheFastest() {
        RunRecordPaceInfoWidget widget = new RunRecordPaceInfoWidget(RuntimeEnvironment.getApplication());
        // The points are passed out of order: km 3 with 500 m, km 1 at 400 and km 2 at 380, for
        // 2500 m in total. Row 0 must read 6'40", which is 400 s = 6×60+40, so the rows are
        // expected in kilometre order.
        widget.setData(record(2500, km(3, 500, 420), km(1, 1000, 400), km(2, 1000, 380)));

        LinearLayout rows = widget.findViewById(R.id.ll_pace_list_container_id);
        assertEquals(3, rows.getChildCount());
        assertEquals("6'40\"", text(rows.getChildAt(0), R.id.tv_pace_content_id));
        // Row 1 is km 2, whose 380 is the lowest pace value and so gets the fastest flag.
        assertEquals(View.VISIBLE, rows.getChildAt(1).findViewById(R.id.tv_pace_fast_flag_id).getVisibility());
        assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.tv_pace_fast_flag_id).getVisibility());
        // Km 3 covers only 500 m, so its number cell reads "<3" instead of a plain number.
        assertEquals("<3", text(rows.getChildAt(2), R.id.tv_pace_no_id));
    }

    @Test
    public void hiddenForRunsOfOneKmOrLess() {
        RunRecordPaceInfoWidget widget = new RunRecordPaceInfoWidget(RuntimeEnvironment.getApplication());
        // A total of exactly 1000 m must hide the widget, even though one full kilometre is
        // present.
        widget.setData(record(1000, km(1, 1000, 400), km(2, 0, 0)));
        assertEquals(View.GONE, widget.getVisibility());
    }

    /**
     * Reads the text of the TextView with the given id inside one row.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static CrossKmPoint km(int no, int distance, int pace) {
        CrossKmPoint p = new CrossKmPoint();
        p.setKmNO(no);
        p.setDistance(distance);
        p.setKmPace(pace);
        return p;
    }

    /**
     * Wraps the points in a summary with the given total distance. Copying them into an ArrayList
     * gives a list that, unlike the Arrays.asList view, can be resized.
     */
    private static RunRecordInfo record(int distance, CrossKmPoint... points) {
        RunningSummary summary = new RunningSummary();
        summary.setDistance(distance);
        summary.setCrossKmPoints(new ArrayList<>(Arrays.asList(points)));
        RunRecordInfo info = new RunRecordInfo();
        info.runData = summary;
        return info;
    }
}
