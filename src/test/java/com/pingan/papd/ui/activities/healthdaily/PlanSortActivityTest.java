/*
 * Seeds two plan categories on the stub gateway, opens PlanSortActivity as a logged-in user, and
 * waits until the category rows are laid out. It then taps each row and checks that
 * PlanListActivity starts with the matching GroupCategory under plan_sort. The shared category
 * store is cleared before and after, and the screen is torn down in finally, so categories from
 * other tests neither appear as extra rows nor remain after this one.
 */
package com.pingan.papd.ui.activities.healthdaily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrovo.hm.sdk.android.entity.GroupCategory;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.PapduiMethods;
import com.ixrovo.widgetutil.pulltorefresh.PullToRefreshListView;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PlanSortActivityTest {

    @Test
    public void aTappedCategoryRowOpensThatCategory() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Gateway g = AppGateway.connect(app);
        // store returns the named shared map on the gateway, creating it with LinkedHashMap if it
        // is absent; clearing it drops what other tests added.
        Map<?, ?> categories = g.store("papdui.planCategories", LinkedHashMap::new);
        categories.clear(); // other tests' plans
        PapduiMethods.addPlan(g, "睡眠", 821, "早睡计划");
        PapduiMethods.addPlan(g, "饮食", 822, "少油少盐");
        AppGateway.login(app, "13500000821");
        ActivityController<PlanSortActivity> screen = Robolectric.buildActivity(PlanSortActivity.class).setup();
        try {
            PlanSortActivity sort = screen.get();
            ListView list = ((PullToRefreshListView) sort.findViewById(R.id.plv_plan_sort)).getRefreshableView();
            long end = System.currentTimeMillis() + 10000;
            // The loop waits for the row of the second category added, and only rows currently
            // laid out as list children are searched.
            while (row(list, "饮食") == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }

            // Each tap's intent is taken with getNextStartedActivity before the next tap, so the
            // second check cannot read the first tap's intent.
            assertEquals("饮食", tap(sort, list, "饮食"));
            assertEquals("睡眠", tap(sort, list, "睡眠"));
        } finally {
            // This teardown runs even when an assertion fails, so the activity's lifecycle ends
            // and the store is emptied for later tests.
            screen.pause().stop().destroy();
            categories.clear();
        }
    }

    /** Taps the row showing the category, as a finger does; the category of the screen it opens. */
    private static String tap(PlanSortActivity sort, ListView list, String title) {
        View row = row(list, title);
        // The position is derived from the row view, so header rows added by the pull-to-refresh
        // list are counted correctly.
        int position = list.getPositionForView(row);
        // Passing the real row view and its item id mimics a touch, so the listener gets the same
        // arguments it would from a finger.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        Intent open = shadowOf(sort).getNextStartedActivity();
        assertEquals(PlanListActivity.class.getName(), open.getComponent().getClassName());
        return ((GroupCategory) open.getSerializableExtra("plan_sort")).title;
    }

    /**
     * Returns the child view whose tv_plan_sort_name text equals title, or null when no laid-out
     * row shows it; children without that view are skipped.
     */
    private static View row(ListView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.tv_plan_sort_name);
            if (name != null && title.contentEquals(name.getText())) {
                return list.getChildAt(i);
            }
        }
        return null;
    }
}
