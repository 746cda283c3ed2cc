/*
 * Covers BindPhoneNumberActivity from two entry routes. For a logged-in user, opened through
 * ExecuteSchemeUtil.gotoBindPhone, a new number receives an SMS code from the stub gateway, and
 * binding it changes that user's mobile, also when the typed number has a trailing space. For a
 * third-party sign-in still waiting for a number, opened through
 * ThirdPartyLoginManager.jumpToBindPhone, the same steps register a new user with the sign-in's
 * open id and log that user in. Every step waits through waitFor, because both the code request
 * and the bind are answered asynchronously.
 */
package com.pingan.papd.ui.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.ixrovo.bricksandroid.basicsupport.Config.ConfigWriter;
import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.pingan.papd.ui.activities.login.logic.ThirdPartyLoginManager;
import com.pingan.papd.utils.ExecuteSchemeUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneNumberActivityTest {

    @Test
    public void theLoggedInUserBindsANewNumberWithItsSmsCode() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway gateway = AppGateway.connect(app);
        // The user is logged in before the screen opens, so the bind applies to this user's id.
        AppGateway.login(app, "13800138065");
        Activity banner = Robolectric.buildActivity(Activity.class).setup().get();
        // The app's scheme helper builds the intent from a host activity, and the test replays
        // that intent into a built BindPhoneNumberActivity.
        ExecuteSchemeUtil.gotoBindPhone(banner);
        BindPhoneNumberActivity bind = Robolectric.buildActivity(BindPhoneNumberActivity.class,
                shadowOf(banner).getNextStartedActivity()).setup().get();

        ((EditText) bind.findViewById(R.id.phone_number_edit)).setText("13800138066");
        bind.findViewById(R.id.send_reqcode_btn).performClick();
        // Waiting on the toast ties the next step to the app having processed the send-code
        // response.
        waitFor(() -> app.getString(R.string.verify_code_has_send_string).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) bind.findViewById(R.id.verify_code_et)).setText(gateway.lastSms("+8613800138066"));
        // With a valid code in the field, this tap submits the bind.
        bind.findViewById(R.id.login_btn).performClick();
        waitFor(bind::isFinishing);

        // The gateway stores numbers with the +86 prefix, so the typed number becomes
        // +8613800138066, and that must now be the mobile of the logged-in user id.
        assertEquals("+8613800138066", gateway.user(MobileApiConfig.GetInstant().getUserId()).mobile);
        assertEquals(app.getString(R.string.bind_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aNumberTypedWithATrailingSpaceIsBound() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway gateway = AppGateway.connect(app);
        AppGateway.login(app, "13800138075");
        Activity banner = Robolectric.buildActivity(Activity.class).setup().get();
        ExecuteSchemeUtil.gotoBindPhone(banner);
        BindPhoneNumberActivity bind = Robolectric.buildActivity(BindPhoneNumberActivity.class,
                shadowOf(banner).getNextStartedActivity()).setup().get();

        ((EditText) bind.findViewById(R.id.phone_number_edit)).setText("13800138076 ");
        bind.findViewById(R.id.send_reqcode_btn).performClick();
        waitFor(() -> app.getString(R.string.verify_code_has_send_string).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) bind.findViewById(R.id.verify_code_et)).setText(gateway.lastSms("+8613800138076"));
        bind.findViewById(R.id.login_btn).performClick();
        waitFor(bind::isFinishing);

        // The trailing space typed into the field is absent from the stored number, so the input
        // is trimmed before it reaches the gateway.
        assertEquals("+8613800138076", gateway.user(MobileApiConfig.GetInstant().getUserId()).mobile);
    }

    /**
     * Polls up to 500 times, sleeping 10 ms and idling the main looper each round (about five
     * seconds), then asserts the condition so that a timeout fails here rather than at a later
     * check.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void aThirdPartyAccountThatNeedsANumberRegistersWithIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway gateway = AppGateway.connect(app);
        // what a WeChat sign-in leaves when the gateway asks for a number first
        ConfigWriter.saveUserChannelName("WEIXIN");
        // The stored login code is the third-party credential; it later appears in the new user's
        // weixin open id as weixin:wx-code-67.
        MobileApiConfig.GetInstant().setUserLoginCode("wx-code-67");
        Activity login = Robolectric.buildActivity(Activity.class).setup().get();
        ThirdPartyLoginManager.jumpToBindPhone(login, false);
        BindPhoneNumberActivity bind = Robolectric.buildActivity(BindPhoneNumberActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        ((EditText) bind.findViewById(R.id.phone_number_edit)).setText("13800138067");
        bind.findViewById(R.id.send_reqcode_btn).performClick();
        // the app's answer, not the gateway's record: a code typed before the answer is refused
        waitFor(() -> app.getString(R.string.verify_code_has_send_string).equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) bind.findViewById(R.id.verify_code_et)).setText(gateway.lastSms("+8613800138067"));
        bind.findViewById(R.id.login_btn).performClick();
        // A user id other than -1 means the app has logged in the newly registered account; -1 is
        // the logged-out value.
        waitFor(() -> MobileApiConfig.GetInstant().getUserId() != -1);

        // The user is looked up by the prefixed number because the gateway created it during the
        // bind.
        Gateway.User user = gateway.userByMobile("+8613800138067");
        assertEquals(user.id, MobileApiConfig.GetInstant().getUserId());
        assertEquals("weixin:wx-code-67", user.openIds.get("weixin"));
        // The screen is closed by hand because the wait above ends on login, not on the screen
        // finishing.
        bind.finish();
    }
}
