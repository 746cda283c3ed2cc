/*
 * Walks through closing an account, going from the description screen to the code screen. A wrong
 * SMS code is refused with a toast and leaves the account in place. A resent code then closes the
 * account, clears the saved login phone and returns to login. The gateway records each SMS it
 * sends, which is how the test learns the codes. waitFor polls the main looper because code
 * requests and verification finish asynchronously.
 */
package com.ixrovo.goodfit.usercenter.data.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_LoginResp;
import com.ixrovo.goodfit.usercenter.login.GDLoginActivity;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.support.util.SharedPreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GDCancelAccountActivityTest {

    @Test
    public void theSmsCodeClosesTheAccountAndAWrongOneDoesNot() {
        Application app = RuntimeEnvironment.getApplication();
        Gateway gateway = AppGateway.connect(app);
        Api_USER_LoginResp login = AppGateway.login(app, "13800138031");
        // The saved login phone, with an empty area prefix, is seeded so the test can check later
        // that closing the account clears it.
        SharedPreferenceUtil.saveString(app, "default_settings", "login_phone", "13800138031");
        SharedPreferenceUtil.saveString(app, "default_settings", "login_area_phone", "");

        GDCancelAccountDesActivity des = Robolectric.buildActivity(GDCancelAccountDesActivity.class).setup().get();
        des.findViewById(R.id.btn_next).performClick();
        Intent next = shadowOf(des).getNextStartedActivity();
        GDCancelAccountActivity cancel = Robolectric.buildActivity(GDCancelAccountActivity.class, next).setup().get();
        // codeRequested turning true shows that the first SMS went out, so lastSms has a code to
        // read.
        waitFor(() -> cancel.codeRequested);

        String code = gateway.lastSms("13800138031");
        EditText input = cancel.findViewById(R.id.et_input_code);
        // Picks whichever of two six-digit strings differs from the real code, so the guess is
        // always wrong.
        input.setText("000000".equals(code) ? "111111" : "000000");
        cancel.findViewById(R.id.btn_verify).performClick();
        waitFor(() -> "验证码错误，请重新尝试".equals(ShadowToast.getTextOfLatestToast()));
        // A refused code leaves the user's mobile in place on the gateway.
        assertEquals("13800138031", gateway.user(login.uid).mobile);

        cancel.findViewById(R.id.tv_resend_code).performClick();
        // codeRequested may still be true from the first request, so the test also waits for a new
        // code to replace the first one.
        waitFor(() -> cancel.codeRequested && !code.equals(gateway.lastSms("13800138031")));
        input.setText(gateway.lastSms("13800138031"));
        cancel.findViewById(R.id.btn_verify).performClick();
        waitFor(() -> "注销成功".equals(ShadowToast.getTextOfLatestToast()));

        // A closed account has no mobile on the gateway, its saved login phone is emptied and the
        // login screen is started.
        assertNull(gateway.user(login.uid).mobile);
        assertEquals("", SharedPreferenceUtil.getString(app, "default_settings", "login_phone"));
        assertEquals(GDLoginActivity.class.getName(), shadowOf(cancel).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Polls for up to about ten seconds like the other helpers. An interrupt is rethrown as an
     * AssertionError because this helper declares no checked exceptions.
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
