/*
 * Builds the running sport tab inside a bare activity. The first test checks the floor types its
 * list shows and how a tab click changes them. The second stores a finished outdoor run without
 * any track points and checks that switching the tab on uploads it to the stub gateway. That test
 * then waits for the run to leave the database.
 */
package com.ixrovo.goodfit.run.tab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.ixrovo.goodfit.run.model.RunningStatus;
import com.ixrovo.goodfit.run.model.RunningSummary;
import com.ixrovo.goodfit.run.model.RunningType;
import com.ixrovo.goodfit.run.room.RunningDBHelper;
import com.ixrovo.goodfit.run.util.RunningUtils;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.RunMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RunningSportTabTest {

    /**
     * Joins the adapter's item view types with spaces and trims the trailing space, e.g. "1 2 8".
     */
    private static String types(RecyclerView list) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            s.append(list.getAdapter().getItemViewType(i)).append(' ');
        }
        return s.toString().trim();
    }

    @Test
    public void listsGpsAndRunningFloorsAndTheOutdoorMapFloorForOutdoorRuns() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The tab comes from its component factory and is set as the content view, so it is
        // attached to a window before setState.
        RunningSportTab tab = (RunningSportTab) RunningSportTab.getRunningSportView().createComponent(activity);
        activity.setContentView(tab);
        tab.setState(1);
        // Idling runs the adapter updates that setState posts.
        shadowOf(Looper.getMainLooper()).idle();
        // The list is expected as the tab's first child.
        RecyclerView list = (RecyclerView) tab.getChildAt(0);
        // the running floor starts on its outdoor tab, which adds the map floor under it
        assertEquals("1 2 8", types(list));
        list.findViewById(R.id.fl_burn_fat_tab).performClick();
        // After the click the type-8 floor is gone and only "1 2" remain.
        assertEquals("1 2", types(list));
    }

    /** A finished run without a track gets no picture, and the finished runs are uploaded all the same. */
    @Test
    public void aFinishedRunWithoutATrackIsStillUploaded() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Gateway g = AppGateway.connect(activity);
        AppGateway.login(activity, "13800002201");
        // No path points are saved for this id, so the run has no track.
        RunningSummary run = new RunningSummary();
        run.setRunningId("notrack1");
        run.setRunningType(RunningType.OUTDOOR.getCode());
        run.setStatus(RunningStatus.FINISHED.getCode());
        run.setStartTime(System.currentTimeMillis() - 1_300_000L);
        run.setDistance(3210);
        run.setDuration(1200);
        // The summary is stored before the tab exists, so the tab finds it as soon as it is
        // switched on.
        RunningDBHelper.getInstance(activity).insertRunningSummary(RunningUtils.toSummaryData(run));

        RunningSportTab tab = (RunningSportTab) RunningSportTab.getRunningSportView().createComponent(activity);
        activity.setContentView(tab);
        tab.setState(1);
        // The polling below rereads this same list, so it depends on the gateway adding to the
        // list it returned here.
        List<RunMethods.Run> saved = g.userByMobile("13800002201").records("run.runs");
        // Bounded at 100 rounds of 50 ms sleep and 100 ms of looper time.
        for (int i = 0; i < 100 && saved.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(1, saved.size());
        assertEquals("notrack1", saved.get(0).runningId);
        // the upload removes the run it has sent from the database
        for (int i = 0; i < 100 && RunningDBHelper.getInstance(activity).getRunningSummary("notrack1") != null; i++) {
            Thread.sleep(50);
        }
        // Refreshing after the run has left the database must not throw.
        tab.onRefresh();
    }
}
