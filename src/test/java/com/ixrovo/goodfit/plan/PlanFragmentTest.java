/*
 * Shows PlanFragment in a plain FragmentActivity for a logged-in user whose plan the stub gateway
 * holds, then checks the smart plan's task list and the rest-today action. showPlan places a plan
 * with one day dated today and one 600-second task, and clears PlanModel's cached suit so the
 * fragment must fetch. It then moves the clock past the refetch limit, adds the fragment and waits
 * for the smart to-do list. The tests read the rendered task row and day unit, or pick the first
 * rest choice and wait for the list to turn into a single rest-day row.
 */
package com.ixrovo.goodfit.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.ixrovo.goodfit.plan.widgets.TodoTaskListView;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.SportMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class PlanFragmentTest {

    private View showPlan(FragmentActivity host, Gateway gateway, String mobile) throws Exception {
        AppGateway.login(host, mobile);
        // Today's date in the default time zone, used as both startDate and attendDate so the
        // placed day is the current one.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        SportMethods.placePlan(gateway.userByMobile(mobile), Gateway.map(
                "hadSuit", true, "status", 2,
                "today", Gateway.map("canRest", true, "canLeave", false),
                "suitStatus", Gateway.map("totalDays", 21, "completedDays", 3, "totalDuration", 40, "totalCalorie", 300),
                "suitInfo", Gateway.map("id", 5, "suitName", "Strong back", "suitGenerateType", "smartTemplate",
                        "goals", "增肌", "startDate", today, "totalDaysCount", 7,
                        "days", Arrays.asList(Gateway.map("attendDate", today, "suitDayType", 1,
                                "tasks", Arrays.asList(Gateway.map("id", "t1", "name", "Rows", "duration", 600)))))));
        // Dropping the cached suit makes the fragment fetch from the gateway instead of reusing a
        // plan left by another test.
        PlanModel.getInstance().setSuitEntity(null);
        // the screen refetches at most every 800 ms of uptime
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        PlanFragment fragment = new PlanFragment();
        // commitNow runs the transaction at once, so the fragment's view exists on the next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        View root = fragment.getView();
        // The list appears only once the fetched plan is shown; waitFor gives up silently after
        // 500 rounds, so a missing list surfaces at the caller's next lookup.
        waitFor(() -> root.findViewById(R.id.smart_todo_list) != null);
        // PlanFragment's static instance must be the fragment just added.
        assertEquals(PlanFragment.getInstance(), fragment);
        return root;
    }

    /**
     * Up to 500 rounds of 10 ms, about 5 s, idling the main looper each round; it does not fail on
     * timeout.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void aSmartPlanShowsTodaysTasks() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View root = showPlan(host, AppGateway.connect(host), "13800000034");
        TodoTaskListView tasks = root.findViewById(R.id.smart_todo_list);
        assertEquals(1, tasks.getChildCount());
        // The 600-second task "Rows" is rendered starting with "Rows  10", with two spaces; the
        // rest of the text is not checked.
        assertTrue(((TextView) tasks.getChildAt(0)).getText().toString().startsWith("Rows  10"));
        // The unit text "/21天" matches the placed suitStatus totalDays of 21.
        assertEquals("/21天", ((TextView) root.findViewById(R.id.text_mid_unit)).getText().toString());
    }

    @Test
    public void restingTodayTurnsTodayIntoARestDay() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View root = showPlan(host, AppGateway.connect(host), "13800000035");
        root.findViewById(R.id.smart_sched_rest).performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        // Picks the first item of the newest dialog, the choice that rests today.
        choice.findViewById(R.id.task_cancel_item_1).performClick();
        TodoTaskListView tasks = root.findViewById(R.id.smart_todo_list);
        String restDay = host.getString(R.string.plan_rest_day);
        // Waits for the list to be redrawn as a single row holding the plan_rest_day text; the
        // assertion after it reports the failure if that never happens.
        waitFor(() -> tasks.getChildCount() == 1 && restDay.equals(((TextView) tasks.getChildAt(0)).getText().toString()));
        assertEquals(restDay, ((TextView) tasks.getChildAt(0)).getText().toString());
    }
}
