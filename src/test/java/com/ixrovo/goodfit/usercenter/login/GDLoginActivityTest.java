/*
 * Exercises login under Robolectric, from the number screen through the SMS code screen, against a
 * gateway that records sent SMS codes and users. setUp grants READ_SMS and clears the double-tap
 * guard before every test. verifyScreenFor then types a number, consents, taps login, and builds
 * the code screen from the intent the login screen started. Tests read the result from
 * MobileApiConfig's user id, from the gateway's user record, from the "default_settings"
 * preferences, and from the latest toast. The wait helper alternates sleep and looper idling and
 * fails if its condition never holds.
 */
package com.ixrovo.goodfit.usercenter.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.goodfit.usercenter.login.afterlogin.StepHeadNameActivity;
import com.ixrovo.goodfit.usercenter.utils.ButtonUtil;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.support.util.SharedPreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GDLoginActivityTest {
    /**
     * Set in setUp before every test, so each test works with the gateway connected for the
     * current application.
     */
    private Application app;
    private Gateway gateway;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        gateway = AppGateway.connect(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_SMS);
        ButtonUtil.isFastClick(-2); // a tap of an earlier test is no double tap
    }

    @Test
    public void aNumberAndTheSmsCodeLogTheUserIn() {
        VerifyCodeActivity verify = verifyScreenFor("13800138021");
        String code = gateway.lastSms("+8613800138021");
        ((EditText) verify.findViewById(R.id.et_input_code)).setText(code);
        verify.findViewById(R.id.btn_verify).performClick();
        waitFor(verify::isFinishing);

        // The user id is -1 while nobody is logged in, as the wrong-code test asserts.
        assertTrue(MobileApiConfig.GetInstant().getUserId() != -1);
        // The gateway keeps the number with its +86 prefix.
        assertEquals("+8613800138021", gateway.user(MobileApiConfig.GetInstant().getUserId()).mobile);
        // The preferences keep the number exactly as it was typed, without the prefix.
        assertEquals("13800138021", SharedPreferenceUtil.getString(app, "default_settings", "login_phone"));
        // a new user goes on to the profile steps
        assertEquals(StepHeadNameActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWrongCodeLogsNobodyIn() {
        VerifyCodeActivity verify = verifyScreenFor("13800138022");
        // Picks a code that surely differs from the one sent. If the sent code is "000000", the
        // wrong code is "111111"; otherwise it is "000000".
        String wrong = "000000".equals(gateway.lastSms("+8613800138022")) ? "111111" : "000000";
        ((EditText) verify.findViewById(R.id.et_input_code)).setText(wrong);
        verify.findViewById(R.id.btn_verify).performClick();
        // The failure shows only as a toast that may be posted later, so the test waits for that
        // text rather than checking at once.
        waitFor(() -> "验证码错误，请重新尝试".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(-1, MobileApiConfig.GetInstant().getUserId());
        // The code screen stays open so the user can try again.
        assertFalse(verify.isFinishing());
    }

    @Test
    public void aBadNumberOrNoConsentGoesNoFurther() {
        GDLoginActivity login = Robolectric.buildActivity(GDLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_number_edit)).setText("2380013");
        ((CheckBox) login.findViewById(R.id.check_agree_privacy)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        // The seven-digit "2380013" is rejected with a toast, and no screen starts.
        assertEquals(app.getString(R.string.plz_input_correct_num), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Clears the double-tap guard again, or this second tap on the same button could be
        // ignored as a fast repeat.
        ButtonUtil.isFastClick(-2);
        ((EditText) login.findViewById(R.id.phone_number_edit)).setText("13800138023");
        ((CheckBox) login.findViewById(R.id.check_agree_privacy)).setChecked(false);
        login.findViewById(R.id.btn_login).performClick();
        // Without consent, the privacy tip is shown instead of moving on.
        assertTrue(login.findViewById(R.id.btn_privacy_tip).isShown());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    /** Types the number on the login screen and opens the code screen it starts, once its code is sent. */
    private VerifyCodeActivity verifyScreenFor(String phone) {
        GDLoginActivity login = Robolectric.buildActivity(GDLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.phone_number_edit)).setText(phone);
        ((CheckBox) login.findViewById(R.id.check_agree_privacy)).setChecked(true);
        login.findViewById(R.id.btn_login).performClick();
        // Takes the intent off Robolectric's queue, so a later getNextStartedActivity on this
        // login screen sees only newer starts.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(VerifyCodeActivity.class.getName(), next.getComponent().getClassName());
        VerifyCodeActivity verify = Robolectric.buildActivity(VerifyCodeActivity.class, next).setup().get();
        // Waits until the code screen's codeRequested flag is set. Only after that has the gateway
        // recorded an SMS that lastSms can return.
        waitFor(() -> verify.codeRequested);
        return verify;
    }

    /**
     * Each round sleeps 10 ms and then idles the main looper, for at most 1000 rounds. The final
     * assertion turns a timeout into a test failure.
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
