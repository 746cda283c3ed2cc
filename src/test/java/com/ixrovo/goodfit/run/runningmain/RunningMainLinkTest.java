/*
 * Follows a run link from parsing to a running page. SchemeItem turns the link into an intent, and
 * the activity it resolves to opens RunningMainActivity. That page's run service is then fed fixes
 * through runNorth until the calorie and time fields change. PhoneHost is installed as a shadow
 * and started first, and at the end the run is stopped as the page would stop it and the page is
 * torn down.
 */
package com.ixrovo.goodfit.run.runningmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.TextView;

import com.ixrovo.goodfit.run.location.MapLocationServiceTest;
import com.ixrovo.goodfit.run.location.MapManager;
import com.ixrovo.goodfit.scheme.model.SchemeItem;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.host.PhoneHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneHost.class)
public class RunningMainLinkTest {

    /** The run link opens the running page, which shows the fixes and the time that its run service counts. */
    @Test
    public void theRunLinkOpensARunThatCountsTheFixes() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PhoneHost.start(app);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager manager = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // The link's content is JSON asking for running type 2 with goal type 0; setPackage limits
        // resolution to this app's activities.
        Intent link = SchemeItem.getIntent(app, "gofit://run/run_main?content={\"runningType\":2,\"goalType\":0}", null)
                .setPackage(app.getPackageName());
        // The link may resolve only through the package manager, so activity() finds its class;
        // this first screen's part is to open the running page.
        Robolectric.buildActivity(activity(link), link).setup();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(RunningMainActivity.class.getName(), opened.getComponent().getClassName());
        ActivityController<? extends Activity> run = Robolectric.buildActivity(activity(opened), opened).setup();
        // The calorie field's text before the run is kept to compare with afterwards.
        TextView calories = run.get().findViewById(R.id.text_right_value);
        TextView time = run.get().findViewById(R.id.text_middle_value);
        String before = calories.getText().toString();
        MapLocationServiceTest.runNorth(manager, 4, 0.0002, 4);
        // More than a second of real time passes and then the looper clock moves a second, so the
        // time shown can no longer read 00:00:00 whichever clock it follows.
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(before, calories.getText().toString());
        assertNotEquals("00:00:00", time.getText().toString());
        MapManager.getInstance().stopRunning(run.get(), true, false);
        // Runs the work that stopping the run posted before the page is destroyed.
        shadowOf(Looper.getMainLooper()).idle();
        run.pause().stop().destroy();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activity(Intent intent) throws ClassNotFoundException {
        // An explicit intent names its class; otherwise the first activity the package manager
        // matches is used, and get(0) throws if nothing matches.
        String name = intent.getComponent() != null ? intent.getComponent().getClassName()
                : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        // The cast from Class.forName's result is unchecked, which is why the method suppresses
        // that warning.
        return (Class<? extends Activity>) Class.forName(name);
    }
}
