/*
 * Checks the health plan screen against plans stored in an in-process gateway. The pager has one
 * page per plan category, each page lists that category's plans as rows, and a plan's joined flag
 * follows the user's joined plans. Plans are added before login and the screen is built after, so
 * its first load sees them. Results arrive off the main thread, so every step goes through
 * waitFor, and the view-tree searches then find plans by id.
 */
package com.pingan.papd.ui.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.ixrovo.hm.sdk.android.entity.ActGroup;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.PapduiMethods;
import com.pingan.papd.controller.HealthPlanController;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HealthPlanActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsThePlanCategoriesAndTheUsersJoinedPlans() throws Exception {
        Gateway g = AppGateway.connect(context);
        // Two plans share this category, so one page lists both. The first also gets a duration of
        // 4 in its stored map, which the shown plan must carry.
        PapduiMethods.addPlan(g, "减重", 801, "四周轻体").put("duration", 4);
        PapduiMethods.addPlan(g, "睡眠", 802, "早睡计划");
        PapduiMethods.addPlan(g, "减重", 803, "每日万步");
        AppGateway.login(context, "13500000811");
        // The user's joined plans map each plan id to its remind settings. Only 801 is joined, so
        // 803 on the same page stays unjoined.
        PapduiMethods.joinedPlans(g.userByMobile("13500000811")).put(801L, Gateway.map("isAlertRemind", 0, "isSysRemind", 1));

        HealthPlanActivity activity = Robolectric.buildActivity(HealthPlanActivity.class).setup().get();
        final ViewPager pager = activity.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);

        // The category's page is found by its title; page stays -1 if no page has that title, and
        // the assertion below fails.
        int page = -1;
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if ("减重".equals(pager.getAdapter().getPageTitle(i))) {
                page = i;
            }
        }
        assertTrue(page >= 0);
        // Selecting the page brings its list into the pager's children, where shownPlan searches.
        pager.setCurrentItem(page);
        waitFor(() -> shownPlan(pager, 801) != null);
        ActGroup plan = shownPlan(pager, 801);
        assertEquals("四周轻体", plan.title);
        assertEquals(4, plan.duration);
        assertTrue(plan.isRelated);
        // 803 sits in the same list but is not among the joined plans.
        assertFalse(shownPlan(pager, 803).isRelated);
    }

    @Test
    public void aPlanJoinedFromTheListIsJoinedAtTheGatewayAndShownJoined() throws Exception {
        Gateway g = AppGateway.connect(context);
        PapduiMethods.addPlan(g, "运动", 806, "晨跑计划");
        AppGateway.login(context, "13500000816");

        HealthPlanActivity activity = Robolectric.buildActivity(HealthPlanActivity.class).setup().get();
        final ViewPager pager = activity.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            if ("运动".equals(pager.getAdapter().getPageTitle(i))) {
                pager.setCurrentItem(i);
            }
        }
        // The row's button exists only once the list has laid out that row, so the wait is on the
        // button itself, not just the adapter.
        waitFor(() -> joinButton(pager, 806) != null);
        joinButton(pager, 806).performClick();

        // Joining reaches the gateway before the list shows the plan as joined, so the wait lasts
        // until the shown plan reports it. The gateway map and the success toast are checked
        // after.
        waitFor(() -> shownPlan(pager, 806) != null && shownPlan(pager, 806).isRelated);
        assertTrue(PapduiMethods.joinedPlans(g.userByMobile("13500000816")).containsKey(806L));
        assertTrue(shownPlan(pager, 806).isRelated);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
    }

    /** A plan change whose reload finds no categories shows the empty page; the pager still lays out. */
    @Test
    public void aReloadWithNoCategoriesLeavesAnEmptyPager() throws Exception {
        Gateway g = AppGateway.connect(context);
        PapduiMethods.addPlan(g, "饮水", 807, "每日八杯水");
        AppGateway.login(context, "13500000817");
        HealthPlanActivity activity = Robolectric.buildActivity(HealthPlanActivity.class).setup().get();
        final ViewPager pager = activity.findViewById(R.id.pager);
        waitFor(() -> pager.getAdapter() != null);

        ((Map<?, ?>) g.store("papdui.planCategories", LinkedHashMap::new)).clear();
        // Firing the controller's callbacks, as a plan change would, makes the screen reload from
        // the now-empty categories.
        HealthPlanController.notifyCallbacks(0, 0, null, 0);
        waitFor(() -> pager.getAdapter().getCount() == 0);
        // After the count drops to 0, the pager is measured at an exact 480 by 800 to show that an
        // empty pager still lays out without throwing. The error view must then be visible.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_error).getVisibility());
    }

    /** The join button of the row showing the plan with this id, or null. */
    private static View joinButton(ViewGroup parent, long id) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ListView) {
                ListView list = (ListView) child;
                for (int j = 0; j < list.getChildCount(); j++) {
                    // Only the rows on screen are children, so child index j maps to adapter
                    // position first visible + j, and the button is looked up in that row.
                    ActGroup plan = (ActGroup) list.getItemAtPosition(list.getFirstVisiblePosition() + j);
                    if (plan.id == id) {
                        return list.getChildAt(j).findViewById(R.id.btn_join_plan);
                    }
                }
            } else if (child instanceof ViewGroup) {
                // Other containers are searched depth-first, and the first match wins.
                View found = joinButton((ViewGroup) child, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The plan with this id in the lists the pager shows now, or null. */
    private static ActGroup shownPlan(ViewGroup parent, long id) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Unlike joinButton, this reads the adapter, so it finds a plan even when its row is
            // not laid out. Lists with no adapter yet are skipped.
            if (child instanceof ListView && ((ListView) child).getAdapter() != null) {
                ListAdapter adapter = ((ListView) child).getAdapter();
                for (int j = 0; j < adapter.getCount(); j++) {
                    if (((ActGroup) adapter.getItem(j)).id == id) {
                        return (ActGroup) adapter.getItem(j);
                    }
                }
            } else if (child instanceof ViewGroup) {
                ActGroup found = shownPlan((ViewGroup) child, id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Polls every 20 ms for at most 10 seconds, idling the main looper each round so posted
     * results are applied. It returns quietly on timeout, leaving the next assertion to fail, and
     * the final idle runs anything posted as the condition became true.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
