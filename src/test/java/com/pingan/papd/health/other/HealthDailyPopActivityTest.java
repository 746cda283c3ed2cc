/*
 * Tests the health reminder pop-up. One test runs it end to end: a calendar task is placed on the
 * gateway stub for a logged-in user, the message service syncs it, the pop-up shows it, and
 * tapping done must finish the screen and set the stored record's status. The other test checks
 * that a new intent to a showing pop-up replaces its content. Work that leaves the main thread is
 * waited for by polling, with the main looper idled on each round so results posted back get
 * delivered.
 */
package com.pingan.papd.health.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.PapduiMethods;
import com.pingan.papd.msgcenter.MsgCenterService;
import com.pingan.papd.ui.activities.healthdaily.cache.HdTaskUtils;
import com.pingan.papd.ui.activities.healthdaily.cache.HealthDaily;
import com.pingan.papd.ui.activities.healthdaily.cache.HealthDailyProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HealthDailyPopActivityTest {

    @Test
    public void doneOnTheReminderFinishesTheTask() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The stub gateway must be connected and a user logged in before the task is added,
        // because the task is stored under that user's id.
        Gateway gateway = AppGateway.connect(app);
        AppGateway.login(app, "13800138071");
        Gateway.User user = gateway.user(MobileApiConfig.GetInstant().getUserId());
        // The task is placed on today's start of day with its remind time one minute ahead.
        PapduiMethods.addCalendarTask(user, HdTaskUtils.getDayStart(System.currentTimeMillis()), 911, 31, "散步",
                "该散步了", "走三十分钟", System.currentTimeMillis() + 60_000);
        // the start-up's service start syncs the plan; the reminder shows its task
        Robolectric.buildService(MsgCenterService.class,
                new Intent(app, MsgCenterService.class).setAction("action_start_msg_service_every_time")).create().startCommand(0, 1);
        HealthDaily task = null;
        // Polls for at most 300 rounds of 10 ms, about three seconds. Idling the looper each round
        // delivers what the sync posts back to the main thread, and the loop stops as soon as a
        // task is cached.
        for (int i = 0; i < 300 && task == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            task = HealthDailyProxy.getHealthDaily(app);
        }
        // The pop-up reads the task from the "health_daily_task" extra, so the synced task is
        // handed over the way the reminder would hand it over.
        HealthDailyPopActivity pop = Robolectric.buildActivity(HealthDailyPopActivity.class,
                new Intent(app, HealthDailyPopActivity.class).putExtra("health_daily_task", task)).setup().get();

        pop.findViewById(R.id.btn_finish).performClick();
        // Completing the task is asynchronous, so the test waits, with the same three-second
        // bound, for the activity to start finishing.
        for (int i = 0; i < 300 && !pop.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(pop.isFinishing());
        List<Map<String, Object>> calendar = user.records("papdui.calendar");
        // Reads the status back from the stub's record for the calendar task. The test expects it
        // to be 1 once done has been tapped.
        assertEquals(1, ((Number) calendar.get(0).get("status")).intValue());
    }

    @Test
    public void aSecondReminderReplacesTheFirst() {
        Application app = RuntimeEnvironment.getApplication();
        HealthDaily first = new HealthDaily();
        first.remindTitle = "该散步了";
        HealthDaily second = new HealthDaily();
        second.remindTitle = "该喝水了";
        ActivityController<HealthDailyPopActivity> pop = Robolectric.buildActivity(HealthDailyPopActivity.class,
                new Intent(app, HealthDailyPopActivity.class).putExtra("health_daily_task", first)).setup();
        // newIntent delivers the second task to the already running pop-up. The title must switch
        // to the second task's title rather than keep the first.
        pop.newIntent(new Intent(app, HealthDailyPopActivity.class).putExtra("health_daily_task", second));
        assertEquals("该喝水了", ((TextView) pop.get().findViewById(R.id.text_view_title)).getText().toString());
    }
}
