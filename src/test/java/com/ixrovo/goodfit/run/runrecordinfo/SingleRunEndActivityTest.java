/*
 * Stores a finished run and a three-point track in the local run database under one running id,
 * then opens the run-end screen for that id. The test checks that the distance appears and that
 * the run reaches the stub gateway with no user action. The gateway is connected and the user
 * logged in before anything is stored, so the upload has an account to land in. Loading and saving
 * happen off the main thread, so each check polls: it sleeps real time, then advances
 * Robolectric's paused main looper.
 */
package com.ixrovo.goodfit.run.runrecordinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrovo.goodfit.run.model.PathPoint;
import com.ixrovo.goodfit.run.model.RunningSummary;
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
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SingleRunEndActivityTest {

    /**
     * Walks the view tree depth first and appends each TextView's text followed by '|'. A search
     * for "3.21|" therefore matches a text that ends in 3.21. Views that are neither TextView nor
     * ViewGroup add nothing.
     */
    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    @Test
    public void showsAndSavesTheStoredRun() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(app);
        AppGateway.login(app, "13800000041");
        RunningSummary run = new RunningSummary();
        run.setRunningId("end1");
        run.setStatus(10);
        // The start lies 1,300,000 ms in the past, so the track timestamps built from it all fall
        // before now.
        run.setStartTime(System.currentTimeMillis() - 1_300_000L);
        // The screen is expected to show this distance as "3.21", which is 3210 divided by 1000
        // with two decimals.
        run.setDistance(3210);
        run.setDuration(1200);
        run.setAveragePace(374);
        RunningDBHelper db = RunningDBHelper.getInstance(app);
        db.insertRunningSummary(RunningUtils.toSummaryData(run));
        List<PathPoint> track = new ArrayList<>();
        // Three points one second apart. Latitude steps by 0.001 from 31.2 while longitude stays
        // fixed, giving a short straight track.
        for (int i = 0; i < 3; i++) {
            PathPoint point = new PathPoint();
            point.setTimeStamp(run.getStartTime() + i * 1000);
            point.setLatitude(31.2 + i * 0.001);
            point.setLongitude(121.4);
            track.add(point);
        }
        // The track is saved under the same id as the summary, so the screen can join them.
        db.savePathPoints(track, "end1");

        SingleRunEndActivity end = Robolectric.buildActivity(SingleRunEndActivity.class,
                RunRecordBaseActivity.createIntent(app, "end1", 1)).setup().get();
        StringBuilder shown = new StringBuilder();
        // Up to 50 rounds of 50 ms sleep plus 100 ms of looper time. The buffer is cleared each
        // round so only the current screen is searched.
        for (int i = 0; i < 50 && shown.indexOf("3.21|") < 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shown.setLength(0);
            texts(end.getWindow().getDecorView(), shown);
        }
        // The collected text is the failure message, so a failure shows what was on screen.
        assertTrue(shown.toString(), shown.indexOf("3.21|") >= 0);

        // the run is saved by itself: the bar leaves its saving state once the gateway has the run
        TextView bar = end.findViewById(R.id.tv_bottom_content_id);
        // Up to 100 rounds, stopping as soon as the bar shows anything but the saving text.
        for (int i = 0; i < 100 && bar.getText().toString().equals(app.getString(R.string.run_record_saving)); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(app.getString(R.string.run_record_upload_again), bar.getText().toString());
        // Only the newest record is checked, so runs stored earlier for the same number don't
        // matter.
        List<RunMethods.Run> saved = g.userByMobile("13800000041").records("run.runs");
        assertEquals("end1", saved.get(saved.size() - 1).runningId);
        end.finish();
    }
}
