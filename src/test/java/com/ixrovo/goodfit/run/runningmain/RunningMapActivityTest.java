/*
 * Checks that RunningMapActivity shows the distance of a live run. A MapLocationService started
 * with a start time is bound to the screen through the shadow application, and fixes are fed with
 * runNorth. The distance field's text must then differ from what it showed before. Finally the run
 * is stopped through MapManager and the screen is torn down, as the page itself would end it.
 */
package com.ixrovo.goodfit.run.runningmain;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import com.ixrovo.goodfit.run.location.MapLocationServiceTest;
import com.ixrovo.goodfit.run.location.MapLocationService;
import com.ixrovo.goodfit.run.location.MapManager;
import com.ixrovo.iwear.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RunningMapActivityTest {
    /** While a run goes on, the running screen shows the distance it has covered. */
    @Test
    public void showsRunDistance() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MapLocationService service = Robolectric.buildService(MapLocationService.class,
                new Intent().putExtra("start_time", System.currentTimeMillis())).create().startCommand(0, 1).get();
        // Any bindService the screen makes for MapLocationService gets this service's binder, so
        // the screen reads the run the test feeds.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MapLocationService.class),
                service.onBind(null));
        // Built with no intent extras, so everything it shows comes from the bound service.
        ActivityController<RunningMapActivity> screen = Robolectric.buildActivity(RunningMapActivity.class).setup();
        RunningMapActivity activity = screen.get();
        TextView distance = activity.findViewById(R.id.distance_info);
        // Read after setup but before any fix, so the comparison shows that the fixes changed it.
        String before = String.valueOf(distance.getText());
        // Four fixes 0.001 degrees apart, about 111 m each, give about 333 m in all.
        MapLocationServiceTest.runNorth(manager, 4, 0.001, 3);
        assertNotEquals(before, String.valueOf(distance.getText()));
        // the run ends as the page ends it and the screen closes, so that the run manager holds nothing of this test
        MapManager.getInstance().stopRunning(activity, true, false);
        screen.pause().stop().destroy();
    }
}
