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
        PapduiMethods.addPlan(g, "体重", 831, "控制体重");
        AppGateway.login(context, "13500000831");
        ActGroup group = new ActGroup();
        group.id = 831;
        group.title = "控制体重";
        group.isRelated = true;
        GroupFeature weight = new GroupFeature();
        weight.name = "目标体重";
        weight.inputType = "number";
        weight.unit = "kg";
        weight.required = true;
        group.groupFeatureList = new ArrayList<>();
        group.groupFeatureList.add(weight);

        Intent intent = new Intent(context, PlanSettingActivity.class).putExtra("settingData", group);
        PlanSettingActivity activity = Robolectric.buildActivity(PlanSettingActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.etValue)).setText("60");
        ((CheckBox) activity.findViewById(R.id.cbSysNotice)).setChecked(true);
        activity.findViewById(R.id.title_more_text).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(1, ((ActGroup) shadowOf(activity).getResultIntent().getSerializableExtra("settingData")).isSysRemind);
        Map<String, Object> saved = PapduiMethods.joinedPlans(g.userByMobile("13500000831")).get(831L);
        assertEquals(1, saved.get("isSysRemind"));
        List<?> features = (List<?>) saved.get("groupFeatureList");
        assertEquals("60", ((Map<?, ?>) features.get(0)).get("value"));
    }

    @Test
    public void aDateNeverSetIsSavedEmpty() throws Exception {
        Gateway g = AppGateway.connect(context);
        PapduiMethods.addPlan(g, "体检", 832, "定期体检");
        AppGateway.login(context, "13500000832");
        ActGroup group = new ActGroup();
        group.id = 832;
        group.title = "定期体检";
        group.isRelated = true;
        GroupFeature last = new GroupFeature();
        last.name = "上次体检";
        last.inputType = "date";
        group.groupFeatureList = new ArrayList<>();
        group.groupFeatureList.add(last);

        Intent intent = new Intent(context, PlanSettingActivity.class).putExtra("settingData", group);
        PlanSettingActivity activity = Robolectric.buildActivity(PlanSettingActivity.class, intent).setup().get();
        activity.findViewById(R.id.title_more_text).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }

        assertTrue(activity.isFinishing());
        List<?> features = (List<?>) PapduiMethods.joinedPlans(g.userByMobile("13500000832")).get(832L).get("groupFeatureList");
        assertEquals("", ((Map<?, ?>) features.get(0)).get("value"));
    }
}
