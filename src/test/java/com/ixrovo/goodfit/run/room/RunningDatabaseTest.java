/*
 * Checks the Room run database directly. Summaries go in through RunningUtils.toSummaryData and
 * come back through toRunningSummary. Path points pass through PathPointConverter to and from
 * their stored form, keyed by run id. The DAO's queries split runs by status and order finished
 * ones by start time.
 */
package com.ixrovo.goodfit.run.room;

import android.arch.persistence.room.Room;

import com.ixrovo.goodfit.run.model.PathPoint;
import com.ixrovo.goodfit.run.model.RunningSummary;
import com.ixrovo.goodfit.run.util.PathPointConverter;
import com.ixrovo.goodfit.run.util.RunningUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RunningDatabaseTest {
    /**
     * Builds a summary with a fixed distance of 3210, duration of 1,200,000 and average pace of
     * 374, so the tests differ only in id, status and start time.
     */
    private static RunningSummary run(String id, int status, long start) {
        RunningSummary summary = new RunningSummary();
        summary.setRunningId(id);
        summary.setStatus(status);
        summary.setStartTime(start);
        summary.setDistance(3210);
        summary.setDuration(1_200_000L);
        summary.setAveragePace(374);
        return summary;
    }

    /** A finished run is stored with its track and read back as the same run. */
    @Test
    public void storesRunWithTrack() {
        // A file-backed database; allowMainThreadQueries is needed because Room otherwise refuses
        // queries on the main thread, where the test runs.
        RunningDatabase db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), RunningDatabase.class, "run_room.db")
                .allowMainThreadQueries().build();
        db.runningSummaryDao().insert(RunningUtils.toSummaryData(run("r1", 10, 1000L)));
        List<PathPoint> track = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            PathPoint point = new PathPoint();
            point.setTimeStamp(1000L + i * 1000);
            point.setLatitude(31.2 + i * 0.001);
            point.setLongitude(121.4);
            point.setCurrentDurationMs(i * 1000L);
            track.add(point);
        }
        // The three points are stored under run id "r1", the same id as the summary.
        db.pathPointOriginDao().insertPathPointOrigins(PathPointConverter.toOriginList(track, "r1"));

        RunningSummary back = RunningUtils.toRunningSummary(db.runningSummaryDao().queryByRunningId("r1"));
        assertEquals(3210, back.getDistance());
        assertEquals(374, back.getAveragePace());
        // Points come back in the order they were stored, so index 2 is the third point.
        List<PathPoint> points = PathPointConverter.fromOriginList(db.pathPointOriginDao().getPathPointOrigins("r1"));
        assertEquals(3, points.size());
        // 31.2 + 2 * 0.001 = 31.202; the 1e-9 tolerance absorbs floating-point error in that sum.
        assertEquals(31.202, points.get(2).getLatitude(), 1e-9);
        db.close();
    }

    /** Runs still going and finished runs waiting for upload are listed apart, newest first. */
    @Test
    public void activeAndFinishedRunsListedApart() {
        // An in-memory database starts empty and is gone on close, so the lists hold only the
        // three runs inserted below.
        RunningDatabase db = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), RunningDatabase.class)
                .allowMainThreadQueries().build();
        // Status 1 counts as active, while statuses 10 and 20 both count as finished.
        db.runningSummaryDao().insert(RunningUtils.toSummaryData(run("going", 1, 3000L)));
        db.runningSummaryDao().insert(RunningUtils.toSummaryData(run("old", 10, 1000L)));
        db.runningSummaryDao().insert(RunningUtils.toSummaryData(run("new", 20, 2000L)));
        assertEquals(Collections.singletonList("going"), db.runningSummaryDao().getActiveRunningIds());
        List<String> finished = db.runningSummaryDao().getFinishedRunningIds();
        // "new" started at 2000 and "old" at 1000, so newest first puts "new" ahead.
        assertEquals("new", finished.get(0));
        assertEquals("old", finished.get(1));
        db.close();
    }
}
