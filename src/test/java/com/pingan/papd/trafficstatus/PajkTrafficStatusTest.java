/*
 * Exercises page-visit and traffic recording into the traffic database, and the upload tasks that
 * prune it. The database is a process-wide singleton, so each test starts and ends by closing it
 * and clearing its static instance by reflection, and init then opens it anew. Work started by
 * init and by the tasks runs on threads whose names begin with TrafficDataThread-. The tests join
 * those threads before reading rows, so the reads see finished writes.
 */
package com.pingan.papd.trafficstatus;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.pingan.papd.trafficstatus.db.PajkAppTrafficDb;
import com.pingan.papd.trafficstatus.entity.TrafficData;
import com.pingan.papd.trafficstatus.entity.VisitAppPageInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PajkTrafficStatusTest {

    /**
     * One day in milliseconds, used to place rows one and eight days back.
     */
    private static final long DAY = 24L * 3600 * 1000;

    /** The records are the process's: an earlier test's start (initDeferred) leaves them open with its visits. */
    @Before
    @After
    public void closeDb() throws Exception {
        if (PajkAppTrafficDb.isInitialized()) {
            PajkAppTrafficDb.getInstance().close();
        }
        // Nulling the private static sInstance field, even when nothing was initialized, keeps the
        // next init from reusing the instance closed above.
        Field f = PajkAppTrafficDb.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** A page shown then hidden leaves its visit, the link that opened it and today's bytes. */
    @Test
    public void pageVisitRecordsVisitSchemeAndTraffic() throws Exception {
        // The received-bytes counter is 5000 at init and rises to 6200 while the page is visible.
        // The expected 1200 bytes for today is that difference.
        ShadowTrafficStats.setTotalRxBytes(5000);
        PajkTrafficStatus.init(RuntimeEnvironment.getApplication());
        // Init's own upload threads are joined first, so their work cannot overlap the visit being
        // recorded.
        joinUploads();
        // A view intent whose data is a link; the visit stores that link as the page's scheme.
        Activity page = Robolectric.buildActivity(Activity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("gofit://run?content=x"))).setup().get();

        PajkTrafficStatus.setActivityVisible(page, true);
        ShadowTrafficStats.setTotalRxBytes(6200);
        PajkTrafficStatus.setActivityVisible(page, false);

        PajkAppTrafficDb db = PajkAppTrafficDb.getInstance();
        List<VisitAppPageInfo> visits = db.visitAppPageInfoDao().getAll();
        assertEquals(1, visits.size());
        assertEquals(Activity.class.getName(), visits.get(0).pageName);
        assertEquals("gofit://run?content=x", db.pageInfoSchemeDao().getAll().get(0).schemeInfo);
        // Traffic rows are keyed by the local date in yyyy-MM-dd form.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals(1200, db.trafficDataDao().get(today).rxTotal);
    }

    /** Uploads drop traffic rows of past days but keep today's, and visits a week old but not newer ones. */
    @Test
    public void uploadsClearOnlyExpiredRows() throws Exception {
        PajkTrafficStatus.init(RuntimeEnvironment.getApplication());
        // Joining before inserting keeps init's uploads from pruning the rows seeded below.
        joinUploads();
        PajkAppTrafficDb db = PajkAppTrafficDb.getInstance();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        long now = System.currentTimeMillis();
        // Traffic rows for today and yesterday; only yesterday's belongs to a past day.
        for (long time : new long[]{now, now - DAY}) {
            TrafficData data = new TrafficData();
            data.date = format.format(new Date(time));
            data.rxTotal = 10;
            db.trafficDataDao().insert(data);
        }
        // Visits one and eight days old, on either side of the one-week limit.
        for (long time : new long[]{now - DAY, now - 8 * DAY}) {
            VisitAppPageInfo visit = new VisitAppPageInfo();
            visit.pageTime = time;
            visit.pageName = "Page";
            db.visitAppPageInfoDao().insert(visit);
        }

        // Task types 2 and 3 are started back to back and between them prune both tables; the join
        // waits for both.
        TrafficDataTaskUtil tasks = new TrafficDataTaskUtil();
        tasks.startTask(RuntimeEnvironment.getApplication(), 2);
        tasks.startTask(RuntimeEnvironment.getApplication(), 3);
        joinUploads();

        List<TrafficData> left = db.trafficDataDao().getAll();
        assertEquals(1, left.size());
        assertEquals(format.format(new Date(now)), left.get(0).date);
        List<VisitAppPageInfo> visits = db.visitAppPageInfoDao().getAll();
        assertEquals(1, visits.size());
        // The surviving visit keeps its exact time, now minus one day.
        assertEquals(now - DAY, visits.get(0).pageTime);
    }

    /**
     * Joins every live thread named with the upload prefix, waiting at most 5 seconds for each. A
     * thread still running after that is left alone, and the test reads whatever has been written
     * by then.
     */
    private static void joinUploads() throws InterruptedException {
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("TrafficDataThread-")) {
                t.join(5000);
            }
        }
    }
}
