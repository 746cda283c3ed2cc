/*
 * Drives the GPS check from start to end. A location check made while GPS is off opens
 * LocationGpsCheckActivity instead of running the callback. The screen then waits until GPS is on
 * and fine location is granted, and on its next resume it runs the callback once and closes. A
 * later check, made with both in place, runs the callback at once.
 */
package com.ixrovo.goodfit.run.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LocationGpsCheckActivityTest {

    @Test
    public void runStartsOnlyOnceGpsIsOnAndLocationAllowed() {
        Application app = RuntimeEnvironment.getApplication();
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // One-element array so the lambdas can count their calls, since a captured local int could
        // not be changed.
        int[] allowed = {0};

        LocationGpsCheckActivity.checkLocation(app, "暂不运动", () -> allowed[0]++);
        Intent check = shadowOf(app).getNextStartedActivity();
        assertEquals(LocationGpsCheckActivity.class.getName(), check.getComponent().getClassName());
        assertEquals(0, allowed[0]);

        // setup() runs create, start and resume while GPS is still off, so the callback must stay
        // unrun.
        ActivityController<LocationGpsCheckActivity> controller = Robolectric.buildActivity(LocationGpsCheckActivity.class, check).setup();
        assertEquals(0, allowed[0]);

        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Pausing and resuming makes the screen check again, now with GPS on and the permission
        // granted.
        controller.pause().resume();
        assertEquals(1, allowed[0]);
        assertTrue(controller.get().isFinishing());

        // The same call as the first, but both conditions now hold, so the count reaches 2
        // synchronously without the screen being started.
        LocationGpsCheckActivity.checkLocation(app, "暂不运动", () -> allowed[0]++);
        assertEquals(2, allowed[0]);
    }
}
