/*
 * Exercises MapLocationService by feeding simulated GPS fixes to the shadow LocationManager and
 * running the main looper, so that the service's updates reach a listener that records the running
 * distance. One test checks that the distance adds up and that ending the run stores it with its
 * track for upload. One checks that low-accuracy fixes add nothing. One checks that a service
 * started with a finished run's id leaves that stored run alone. runNorth is shared with the
 * running-screen tests, which drive the same service through it.
 */
package com.ixrovo.goodfit.run.location;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.ixrovo.goodfit.run.location.model.LocationCallBackData;
import com.ixrovo.goodfit.run.model.RunningStatus;
import com.ixrovo.goodfit.run.model.RunningSummary;
import com.ixrovo.goodfit.run.room.RunningDBHelper;
import com.ixrovo.goodfit.run.util.RunningUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MapLocationServiceTest {
    /** A run fed by a track of fixes adds up its distance and is kept for upload when ended. */
    @Test
    public void runAddsUpTrackAndIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        // Permissions and an enabled GPS provider are set before the service is created, so it has
        // fixes to receive.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // The intent carries a start time, which starts a new run; create() and then
        // startCommand() mirror how the system would start the service.
        MapLocationService service = Robolectric.buildService(MapLocationService.class,
                new Intent().putExtra("start_time", System.currentTimeMillis())).create().startCommand(0, 1).get();
        List<Integer> distances = new ArrayList<>();
        // Each update's distance is kept, truncated to whole metres, so the last entry is the
        // run's total.
        service.addLocationListener(new RealTimeLocationListener() {
            @Override
            public void onLocationUpdate(LocationCallBackData<AMapLocation> data) {
                distances.add((int) data.distance);
            }

            @Override
            public void onLocationStatus(int status) {
            }
        });
        // Five fixes 0.0002 degrees of latitude apart, about 22.2 m each, give four gaps of about
        // 89 m in all, above the 80 m the assertion asks for.
        runNorth(manager, 5, 0.0002, 3);
        // On failure the message shows the whole list of distances.
        assertTrue(distances.toString(), distances.get(distances.size() - 1) >= 80);

        // After this call the run is listed among those pending upload, read through the helper's
        // shared instance.
        service.finishRunning(false, true);
        List<String> pending = RunningDBHelper.getInstance(app).getPendingRunningIds();
        assertEquals(1, pending.size());
        // Five fixes were fed, and at least four of them must be stored as path points of the run.
        assertTrue(RunningDBHelper.getInstance(app).getPathPoints(pending.get(0)).size() >= 4);
    }

    /** Fixes far less accurate than 300 m after the first are left out of the run's distance. */
    @Test
    public void inaccurateFixesAddNoDistance() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MapLocationService service = Robolectric.buildService(MapLocationService.class,
                new Intent().putExtra("start_time", System.currentTimeMillis())).create().startCommand(0, 1).get();
        List<Integer> distances = new ArrayList<>();
        service.addLocationListener(new RealTimeLocationListener() {
            @Override
            public void onLocationUpdate(LocationCallBackData<AMapLocation> data) {
                distances.add((int) data.distance);
            }

            @Override
            public void onLocationStatus(int status) {
            }
        });
        // Fixes are 0.001 degrees (about 111 m) apart; only the first has 8 m accuracy, and the
        // other two have 500 m.
        long now = System.currentTimeMillis();
        for (int i = 0; i < 3; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(31.2000 + i * 0.001);
            fix.setLongitude(121.4000);
            fix.setAccuracy(i == 0 ? 8 : 500);
            fix.setTime(now + i * 5000);
            shadowOf(manager).simulateLocation(fix);
            // Moves the looper clock 5 s so the fix's callbacks run before the next fix is fed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        // Had the two 500 m fixes counted, the total would be about 222 m instead of 0.
        assertEquals(0, (int) distances.get(distances.size() - 1));
        // Ends the run so the service leaves nothing running after the test.
        service.finishRunning(true, false);
    }

    /** Started with the id of a run that has already finished, the service leaves that run's record as it was. */
    @Test
    public void aFinishedRunIsNotTakenUpAgain() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A run already marked FINISHED, started 1,300,000 ms (about 21.7 minutes) earlier, with a
        // distance of 3210 stored.
        RunningSummary run = new RunningSummary();
        run.setRunningId("done1");
        run.setStatus(RunningStatus.FINISHED.getCode());
        run.setStartTime(System.currentTimeMillis() - 1_300_000L);
        run.setDistance(3210);
        run.setDuration(1200);
        RunningDBHelper db = RunningDBHelper.getInstance(app);
        db.insertRunningSummary(RunningUtils.toSummaryData(run));

        // This intent names an existing run instead of giving a start time, and no listener is
        // attached, so only the stored record shows what the service did.
        Robolectric.buildService(MapLocationService.class, new Intent().putExtra("runningId", "done1")).create().startCommand(0, 1);
        // Fixes are fed as in a live run, which would add distance if the service had taken the
        // run up again.
        runNorth(manager, 3, 0.0002, 3);
        assertEquals(RunningStatus.FINISHED.getCode(), db.getRunningSummary("done1").getStatus());
        assertEquals(3210, db.getRunningSummary("done1").getDistance());
        // Removes the inserted run so it is not left in the database.
        db.deleteRunningData("done1");
    }

    /**
     * Feeds fixes 5 s apart, each step degrees further north at the speed given, running the main looper between.
     * The service stamps each fix it takes with the wall clock, which the looper's clock does not move, and adds no
     * distance for a fix stamped in the same millisecond as the one before: each fix waits for the next millisecond.
     */
    public static void runNorth(LocationManager manager, int fixes, double step, float speed) {
        long now = System.currentTimeMillis();
        for (int i = 0; i < fixes; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            fix.setLatitude(31.2000 + i * step);
            fix.setLongitude(121.4000);
            fix.setAccuracy(8);
            fix.setSpeed(speed);
            // Fix times are 5 s apart to match the 5 s the looper is moved after each fix.
            fix.setTime(now + i * 5000);
            for (long stamp = System.currentTimeMillis(); System.currentTimeMillis() == stamp; ) {
                Thread.onSpinWait();
            }
            shadowOf(manager).simulateLocation(fix);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
    }
}
