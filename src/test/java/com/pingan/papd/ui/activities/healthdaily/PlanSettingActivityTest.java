/*
 * Exercises PlanSettingActivity on a joined plan with one GroupFeature. The first test fills a
 * required number feature and ticks system notice; the second leaves a date feature untouched. In
 * both, tapping finish saves through the stub gateway and closes the screen. The tests then read
 * the joined plan back through PapduiMethods.joinedPlans for the logged-in user and check the
 * saved values; the first also checks the ActGroup returned as the result. openJoinedPlan must run
 * before any view is edited, and finishAndWait before any saved value is read.
 */
package com.pingan.papd.ui.activities.healthdaily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixrovo.hm.sdk.android.entity.ActGroup;
import com.ixrovo.hm.sdk.android.entity.GroupFeature;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.PapduiMethods;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlanSettingActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theSettingsAreSavedWithThePlanAndTheScreenReturnsThem() throws Exception {
        Gateway g = AppGateway.connect(context);
        GroupFeature weight = new GroupFeature();
        weight.name = "目标体重";
        weight.inputType = "number";
        weight.unit = "kg";
        weight.required = true;
        // Each test uses its own plan id and mobile, so the records of the two tests do not mix.
        PlanSettingActivity activity = openJoinedPlan(g, "体重", 831, "控制体重", "13500000831", weight);
        ((EditText) activity.findViewById(R.id.etValue)).setText("60");
        ((CheckBox) activity.findViewById(R.id.cbSysNotice)).setChecked(true);
        // The save triggered by the finish tap is asynchronous, so the checks below run only after
        // the screen finishes or the wait runs out.
        finishAndWait(activity);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The ticked notice box shows up as isSysRemind 1 in the ActGroup handed back to the
        // caller.
        assertEquals(1, ((ActGroup) shadowOf(activity).getResultIntent().getSerializableExtra("settingData")).isSysRemind);
        // Saved records are keyed by plan id and read for the user found by the logged-in mobile.
        Map<String, Object> saved = PapduiMethods.joinedPlans(g.userByMobile("13500000831")).get(831L);
        assertEquals(1, saved.get("isSysRemind"));
        List<?> features = (List<?>) saved.get("groupFeatureList");
        // The typed value is stored as the string "60" in the first feature entry, which matches
        // the single feature the screen was given.
        assertEquals("60", ((Map<?, ?>) features.get(0)).get("value"));
    }

    @Test
    public void aDateNeverSetIsSavedEmpty() throws Exception {
        Gateway g = AppGateway.connect(context);
        GroupFeature last = new GroupFeature();
        last.name = "上次体检";
        last.inputType = "date";
        PlanSettingActivity activity = openJoinedPlan(g, "体检", 832, "定期体检", "13500000832", last);
        finishAndWait(activity);

        assertTrue(activity.isFinishing());
        List<?> features = (List<?>) PapduiMethods.joinedPlans(g.userByMobile("13500000832")).get(832L).get("groupFeatureList");
        // With no date ever picked, the value is saved as an empty string, not left out of the
        // record.
        assertEquals("", ((Map<?, ?>) features.get(0)).get("value"));
    }

    /** The settings screen of a plan that the user has joined, with one feature to set. */
    private PlanSettingActivity openJoinedPlan(Gateway g, String category, long id, String title, String mobile,
            GroupFeature feature) {
        // The plan must exist on the gateway and the user must be logged in before the screen can
        // save against them.
        PapduiMethods.addPlan(g, category, id, title);
        AppGateway.login(context, mobile);
        ActGroup group = new ActGroup();
        group.id = id;
        group.title = title;
        // isRelated true marks the plan as already joined, which is the state the screen is opened
        // in here.
        group.isRelated = true;
        group.groupFeatureList = new ArrayList<>();
        group.groupFeatureList.add(feature);
        Intent intent = new Intent(context, PlanSettingActivity.class).putExtra("settingData", group);
        return Robolectric.buildActivity(PlanSettingActivity.class, intent).setup().get();
    }

    /** Taps finish and waits while the plan is saved. */
    private static void finishAndWait(PlanSettingActivity activity) throws InterruptedException {
        // title_more_text is the finish action in the title bar and starts the save.
        activity.findViewById(R.id.title_more_text).performClick();
        long end = System.currentTimeMillis() + 10000;
        // Polls for up to ten seconds, idling the main looper so the save's callback can run; it
        // asserts nothing, so callers check isFinishing themselves.
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
