/*
 * Registers a plan on the stub gateway, logs a user in, and opens PlanDetailActivity for that
 * plan's groupId, waiting until the title loads from the gateway. It then checks the title, the
 * task count and the visible bottom bar. The add button must start PlanSettingActivity with an
 * ActGroup for the same id under settingData.
 */
package com.pingan.papd.ui.activities.healthdaily;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixrovo.hm.sdk.android.entity.ActGroup;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.PapduiMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlanDetailActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void showsThePlanAndItsAddButtonOpensTheSettings() throws Exception {
        Gateway g = AppGateway.connect(context);
        // The returned map is the plan's record, so putting taskNumber 12 into it gives the count
        // that the item-count view shows later.
        PapduiMethods.addPlan(g, "饮食", 821, "少油少盐").put("taskNumber", 12);
        // The login comes after the plan is created, so the screen's request runs as a signed-in
        // user and finds the plan.
        AppGateway.login(context, "13500000821");

        // groupId is a long extra; 821L matches the plan added above.
        Intent intent = new Intent(context, PlanDetailActivity.class).putExtra("groupId", 821L);
        PlanDetailActivity activity = Robolectric.buildActivity(PlanDetailActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.tvTitle);
        long end = System.currentTimeMillis() + 10000;
        // The detail loads asynchronously, so the loop idles and sleeps 20 ms at a time until the
        // title has text or ten seconds pass.
        while (title.getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertEquals("少油少盐", title.getText().toString());
        assertEquals("12", ((TextView) activity.findViewById(R.id.tvItemCount)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutBottom).getVisibility());

        activity.findViewById(R.id.btnOk).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlanSettingActivity.class.getName(), next.getComponent().getClassName());
        // The ActGroup passed on carries the same id the screen was opened with.
        assertEquals(821L, ((ActGroup) next.getSerializableExtra("settingData")).id);
    }
}
