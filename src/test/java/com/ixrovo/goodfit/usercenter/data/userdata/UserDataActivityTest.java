/*
 * Drives the profile-editing screen under Robolectric and checks what a save sent by reading the
 * profile map for the logged-in uid out of the gateway's "fituser.profile" store. Each test
 * connects the gateway, logs a phone number in, builds the screen, edits its fields and clicks
 * tv_right. Saves that finish later are awaited by idling the main looper in a bounded poll. The
 * profile helper hands back the map held in the store, so a test can seed values before the screen
 * is built and loads them.
 */
package com.ixrovo.goodfit.usercenter.data.userdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;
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

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UserDataActivityTest {

    @Test
    public void savingTheProfileSendsItAndABadNameIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        Gateway gateway = AppGateway.connect(app);
        Api_USER_LoginResp login = AppGateway.login(app, "13800138051");
        UserDataActivity screen = Robolectric.buildActivity(UserDataActivity.class).setup().get();
        EditText name = screen.findViewById(R.id.et_name);

        name.setText("a!");
        screen.findViewById(R.id.tv_right).performClick();
        // This is checked right after the click with no looper idling. It passes whenever the
        // stored nickName is anything but "a!", including when there is no nickName at all.
        assertNotEquals("a!", profile(gateway, login.uid).get("nickName"));

        name.setText("晨跑者");
        ((EditText) screen.findViewById(R.id.et_intro)).setText("每天五公里");
        screen.findViewById(R.id.tv_right).performClick();
        // Polls at most 1000 rounds of 10 ms, about ten seconds. Each round idles the main looper
        // so callbacks posted there run, and the loop stops as soon as the new name is stored. The
        // loop never fails on its own; the assertions below report a timeout.
        for (int i = 0; i < 1000 && !"晨跑者".equals(profile(gateway, login.uid).get("nickName")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertEquals("晨跑者", profile(gateway, login.uid).get("nickName"));
        assertEquals("每天五公里", profile(gateway, login.uid).get("intro"));
        // Only the presence of the birthday key is checked, not its value.
        assertTrue(profile(gateway, login.uid).containsKey("birthday"));
    }

    @Test
    public void savingAfterTheProfileLoadsKeepsItsAvatarAndRegion() {
        Application app = RuntimeEnvironment.getApplication();
        Gateway gateway = AppGateway.connect(app);
        Api_USER_LoginResp login = AppGateway.login(app, "13800138052");
        // The helper returns the live map in the store, so these puts seed the saved profile
        // before the screen is created and loads it.
        Map<String, String> stored = profile(gateway, login.uid);
        stored.put("nickName", "晨跑者");
        stored.put("avatar", "a1.png");
        stored.put("province", "浙江");
        stored.put("city", "杭州");
        UserDataActivity screen = Robolectric.buildActivity(UserDataActivity.class).setup().get();
        EditText name = screen.findViewById(R.id.et_name);
        TextView region = screen.findViewById(R.id.tv_city);
        // The region text reads province and city joined by one space. Waiting for it shows the
        // load has finished, so the later save is made after the loaded avatar and region are
        // known.
        waitFor(() -> "浙江 杭州".equals(region.getText().toString()));

        name.setText("夜跑者");
        screen.findViewById(R.id.tv_right).performClick();
        waitFor(() -> "夜跑者".equals(profile(gateway, login.uid).get("nickName")));
        // Only the name was edited, so avatar and region must come back exactly as seeded.
        assertEquals("a1.png", profile(gateway, login.uid).get("avatar"));
        assertEquals("浙江", profile(gateway, login.uid).get("province"));
        assertEquals("杭州", profile(gateway, login.uid).get("city"));
    }

    /**
     * Unlike the helpers in the other files, this one ends without asserting. After 1000
     * idle-and-sleep rounds it just returns, and the caller's next assertion reports the failure.
     */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static Map<String, String> profile(Gateway gateway, long uid) {
        Map<Long, Map<String, String>> all = gateway.store("fituser.profile", HashMap::new);
        // computeIfAbsent inserts an empty map for an unknown uid. Because of that, the returned
        // map is always the one held in the store, and writes to it reach the screen's loads.
        return all.computeIfAbsent(uid, k -> new HashMap<>());
    }
}
