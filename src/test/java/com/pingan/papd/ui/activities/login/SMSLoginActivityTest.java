/*
 * Drives SMSLoginActivity as opened by ExecuteSchemeUtil.gotoSmsLogin with a number and a country
 * code. Each test first polls until the activity's isDynamicCodeReady flag is set, then reads the
 * sent code from the stub gateway's SMS log. A code one digit short must be refused locally with a
 * toast, with no smsPasswordLogin call and no user id set. A user whose stored profile already has
 * a gender and kids info must land on the current home screen with their id set.
 */
package com.pingan.papd.ui.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.pingan.papd.ui.activities.main.HomeManager;
import com.pingan.papd.utils.ExecuteSchemeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SMSLoginActivityTest {

    @Test
    public void aCodeThatIsNotSixDigitsIsRefusedBeforeAnyLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway gateway = AppGateway.connect(app);
        ExecuteSchemeUtil.gotoSmsLogin(app, "13800138062", "+86");
        SMSLoginActivity login = Robolectric.buildActivity(SMSLoginActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        // Runs up to 500 rounds of a 10 ms sleep plus a main-looper idle, about five seconds, and
        // the assertion below fails if the code never becomes ready.
        for (int i = 0; i < 500 && !login.isDynamicCodeReady; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(login.isDynamicCodeReady);

        // The login calls are counted before the tap so the test can show that the tap adds none.
        long logins = gateway.calls().stream().filter("user.smsPasswordLogin"::equals).count();
        ((EditText) login.findViewById(R.id.sms_code_edit)).setText(gateway.lastSms("+8613800138062").substring(1));
        // The code typed above is the sent code with its first character dropped by substring(1),
        // one digit short, so this tap must be rejected before any request is made.
        login.findViewById(R.id.login_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app.getString(R.string.verify_code_error), ShadowToast.getTextOfLatestToast());
        assertEquals(logins, gateway.calls().stream().filter("user.smsPasswordLogin"::equals).count());
        // -1 is the user id while nobody is logged in.
        assertEquals(-1, MobileApiConfig.GetInstant().getUserId());
    }

    @Test
    public void aUserWithAGenderLogsInAgainStraightToTheHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway gateway = AppGateway.connect(app);
        Gateway.User user = gateway.userByMobile("+8613800138069");
        // The user is reused if a previous test created it and created otherwise, so its id is
        // known before the profile is seeded.
        long uid = (user != null ? user : gateway.newUser("+8613800138069")).id;
        // the profile steps and the children's step were done before
        gateway.<Map<Long, Map<String, String>>>store("fituser.profile", HashMap::new)
                .computeIfAbsent(uid, k -> new HashMap<>()).put("gender", "1");
        // Both stores are keyed by user id, and computeIfAbsent keeps any fields already stored
        // for that user.
        gateway.<Map<Long, Map<String, String>>>store("shared.userProperties", HashMap::new)
                .computeIfAbsent(uid, k -> new HashMap<>()).put("kids-info", "none");

        ExecuteSchemeUtil.gotoSmsLogin(app, "13800138069", "+86");
        SMSLoginActivity login = Robolectric.buildActivity(SMSLoginActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 500 && !login.isDynamicCodeReady; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ((EditText) login.findViewById(R.id.sms_code_edit)).setText(gateway.lastSms("+8613800138069"));
        login.findViewById(R.id.login_btn).performClick();
        Intent next = null;
        // Other activities may start first, so the loop keeps draining started intents until one
        // targets the component that HomeManager reports as the current home, or until 500 rounds
        // pass.
        for (int i = 0; i < 500 && (next == null || !HomeManager.getCurrentHomeIntent(app).getComponent().equals(next.getComponent())); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(app).getNextStartedActivity();
        }
        // Only the component is compared, so the extras and flags of the home intent may differ.
        assertEquals(HomeManager.getCurrentHomeIntent(app).getComponent(), next.getComponent());
        assertEquals(uid, MobileApiConfig.GetInstant().getUserId());
        // The login screen is closed by hand because the test leaves it open after the home screen
        // starts.
        login.finish();
    }
}
