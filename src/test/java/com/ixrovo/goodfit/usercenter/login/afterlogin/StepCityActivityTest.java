/*
 * Tests the city step after login. Skipping the city writes placeholder province and city values
 * to the stub gateway's profile store and opens the sports preference step with from set to 0. A
 * location lookup started by tapping the city field does not fill that field once the screen has
 * been destroyed.
 */
package com.ixrovo.goodfit.usercenter.login.afterlogin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_LoginResp;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StepCityActivityTest {

    @Test
    public void skippingTheCitySendsThePlaceholdersAndOpensThePreferencesStep() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway gateway = AppGateway.connect(app);
        // Logs a user in; the uid in its response keys the profile record read below.
        Api_USER_LoginResp login = AppGateway.login(app, "13800138051");

        StepCityActivity step = Robolectric.buildActivity(StepCityActivity.class, new Intent(app, StepCityActivity.class)).setup().get();
        step.findViewById(R.id.tv_skip).performClick();

        Intent next = null;
        // The profile update runs off the main thread, so this polls up to 1000 times, 10 ms
        // apart, draining the looper, until the step has started its next screen.
        for (int i = 0; i < 1000 && next == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(step).getNextStartedActivity();
        }
        assertEquals(SportsPreferActivity.class.getName(), next.getComponent().getClassName());
        // A default of -1 means a missing from extra would fail this check.
        assertEquals(0, next.getIntExtra("from", -1));
        // Profiles are kept by uid, each a map of field names to string values; after the skip,
        // the step field is "4".
        Map<Long, Map<String, String>> profiles = gateway.store("fituser.profile", HashMap::new);
        Map<String, String> profile = profiles.get(login.uid);
        assertEquals("太阳系", profile.get("province"));
        assertEquals("地球", profile.get("city"));
        assertEquals("4", profile.get("step"));
    }

    @Test
    public void aLocationRequestedBeforeTheScreenClosesDoesNotReachTheClosedScreen() {
        Application app = RuntimeEnvironment.getApplication();
        // The tap on the city field is made with fine location already granted.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<StepCityActivity> controller = Robolectric.buildActivity(StepCityActivity.class,
                new Intent(app, StepCityActivity.class)).setup();
        StepCityActivity step = controller.get();
        TextView cityText = step.findViewById(R.id.tv_city);
        cityText.performClick();

        // The screen goes through pause, stop and destroy before idling, so any location result
        // still queued is delivered after the screen is closed.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();

        // The city text is still empty, so no late result was written into the closed screen.
        assertEquals("", cityText.getText().toString());
    }
}
