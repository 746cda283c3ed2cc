/*
 * Tests NewStepDataLoadUtil against the gateway stub, with the day's step count held in prefs. The
 * first test stores today's day start under "daytime" plus a count, then runs loadStepData and
 * idles the main looper until its callback reports. It then checks the gateway's walk rows for the
 * logged-in user and the last-sync time. The second shows that getStepCount uses the stored count
 * only when the stored day start is today's.
 */
package com.ixrovo.pedometer.coremodule.newdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.ixrovo.pedometer.coremodule.util.TimeUtil;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.CoreMethods;
import com.ixrovo.stub.gateway.Gateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NewStepDataLoadUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Today's counted steps are stored for this hour and sent to the gateway for the logged-in user. */
    @Test
    public void loadStepDataSendsTodaysSteps() throws Exception {
        Gateway g = AppGateway.connect(app);
        long uid = AppGateway.login(app, "13800000021").uid;
        // Marks the stored count as today's; with another day here getStepCount would ignore it,
        // as the second test shows.
        NewPrefUtil.putLong("new_log_status", app, "daytime", TimeUtil.getDayStart(System.currentTimeMillis()));
        NewSecurePrefUtil.setStepCount(app, 4321);

        AtomicReference<Boolean> result = new AtomicReference<>();
        // result::set records the callback's Boolean, so null means no answer yet.
        NewStepDataLoadUtil.loadStepData(app, 18, result::set, false);
        long end = System.currentTimeMillis() + 15000;
        // The callback arrives through the main looper, which only runs when idled here; after 15
        // s the loop gives up and the null result fails the first assertion.
        while (result.get() == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals(Boolean.TRUE, result.get());
        List<Map<String, Object>> rows = CoreMethods.walkData(g.user(uid));
        // a row per hour: this hour's (the latest) holds today's count; a run that crosses the hour sends the last one's too
        Map<String, Object> latest = Collections.max(rows, Comparator.comparingLong(row -> (Long) row.get("time")));
        assertEquals(4321, latest.get("stepCount"));
        // lastSynTime is only checked to be positive after a successful load.
        assertTrue(NewPrefUtil.getLong(app, "lastSynTime") > 0);
    }

    /** A stored count of another day is not today's: the step tables answer instead. */
    @Test
    public void stepCountOfAnotherDayFallsBackToTheTables() {
        long now = System.currentTimeMillis();
        NewPrefUtil.putLong("new_log_status", app, "daytime", TimeUtil.getDayStartDaysBefore(now, 1));
        NewSecurePrefUtil.setStepCount(app, 999);
        // Yesterday's day start: the stored 999 is ignored, and with nothing written to the step
        // tables the fallback gives 0 (compared with zero tolerance).
        assertEquals(0, NewStepDataLoadUtil.getStepCount(app, now, null), 0);

        NewPrefUtil.putLong("new_log_status", app, "daytime", TimeUtil.getDayStart(now));
        // The same stored 999 counts once its day start is today's.
        assertEquals(999, NewStepDataLoadUtil.getStepCount(app, now, null), 0);
    }
}
