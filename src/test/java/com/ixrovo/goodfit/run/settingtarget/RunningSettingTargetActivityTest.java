/*
 * Opens the running-target screen and makes its picker settle on the default distance. The test
 * checks the 5.00 km tip, then presses start and inspects the intent for the running page: its
 * JSON goal and the distance kept in preferences. It then builds that running page with a bound
 * MapLocationService and checks that the service receives the run type and goal. Finally it stops
 * the run through the shared MapManager and tears the page down, so no service outlives the test.
 */
package com.ixrovo.goodfit.run.settingtarget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixrovo.goodfit.run.location.MapLocationService;
import com.ixrovo.goodfit.run.location.MapManager;
import com.ixrovo.goodfit.run.runningmain.RunningMainActivity;
import com.ixrovo.iwear.R;
import com.ixrovo.support.util.SharedPreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RunningSettingTargetActivityTest {

    @Test
    public void startingWithTheDefaultDistanceRunsTowardsFiveKilometres() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RunningSettingTargetActivity target = Robolectric.buildActivity(RunningSettingTargetActivity.class).setup().get();
        // the wheel finds its centred item when drawn, as a phone draws it each frame
        View wheel = target.findViewById(R.id.mPicker);
        // The bitmap is at least 1×1 because an unlaid view can report zero size, and
        // Bitmap.createBitmap rejects a zero width or height.
        wheel.draw(new Canvas(Bitmap.createBitmap(Math.max(1, wheel.getWidth()), Math.max(1, wheel.getHeight()), Bitmap.Config.ARGB_8888)));
        // Two seconds of looper time let the picker settle and its posted callbacks update the
        // tip.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("5.00", ((TextView) target.findViewById(R.id.tv_target_tip)).getText().toString());
        target.findViewById(R.id.bt_start_running).performClick();

        Intent run = shadowOf(app).getNextStartedActivity();
        assertEquals(RunningMainActivity.class.getName(), run.getComponent().getClassName());
        // The goal travels as a JSON string. A goalValue of 5000 is the 5.00 shown, times 1000.
        JSONObject goal = new JSONObject(run.getStringExtra("EXTRA_RUN_CONTENT"));
        assertEquals("2", goal.getString("goalType"));
        assertEquals("5000", goal.getString("goalValue"));
        // The chosen distance is also kept in the "log_status" preferences under distanceKey, as
        // the text "5.00".
        assertEquals("5.00", SharedPreferenceUtil.getString(app, "log_status", RunningSettingTargetActivity.distanceKey));

        // the running page starts the outdoor run towards that goal
        MapLocationService running = Robolectric.buildService(MapLocationService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MapLocationService.class), running.onBind(null));
        ActivityController<RunningMainActivity> page = Robolectric.buildActivity(RunningMainActivity.class, run).setup();
        // the start sound's service may be started first
        Intent service = shadowOf(app).getNextStartedService();
        while (!MapLocationService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        // goal_type and goal_value repeat the goalType and goalValue carried in the JSON extra.
        assertEquals(2, service.getIntExtra("running_type", 0));
        assertEquals(2, service.getIntExtra("goal_type", 0));
        assertEquals(5000, service.getIntExtra("goal_value", 0));
        // the run ends and its page closes, so that the run manager holds no service of this test
        MapManager.getInstance().stopRunning(page.get(), true, false);
        // The page is taken through pause, stop and destroy in that order, as a real teardown
        // would.
        page.pause().stop().destroy();
    }
}
