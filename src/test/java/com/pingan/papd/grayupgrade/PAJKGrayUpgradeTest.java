/*
 * Follows one analytics switch from a server setting to an emitted event. A setting string with
 * enable-keji-tcagent on is applied through applyGraySettings. An SMS login is then driven through
 * the scheme util and the login screen against a stub gateway, and the first event caught by a
 * local event server is checked. SdkConfig.reportUrl points at that server during the test and is
 * put back in tearDown. waitFor pumps the main looper between short sleeps so that background
 * replies can post their results.
 */
package com.pingan.papd.grayupgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.EditText;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_StringResp;
import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.media.TCEventServer;
import com.pingan.papd.ui.activities.login.SMSLoginActivity;
import com.pingan.papd.utils.ExecuteSchemeUtil;
import com.tendcloud.tenddata.events.SdkConfig;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class PAJKGrayUpgradeTest {
    /**
     * Kept as a field so tearDown can stop the server even when an assertion has already failed.
     */
    private TCEventServer events;

    @After
    public void tearDown() {
        // The report URL is static, so it is put back after each test rather than left pointing at
        // a stopped server.
        SdkConfig.reportUrl = "";
        if (events != null) events.stop();
    }

    @Test
    public void theServersAnalyticsSwitchReachesTheSmsLoginScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Gateway gateway = AppGateway.connect(app);
        events = TCEventServer.start();
        SdkConfig.reportUrl = events.url();
        Api_StringResp gray = new Api_StringResp();
        gray.value = "{\"enable-keji-tcagent\":{\"status\":true}}";
        PAJKGrayUpgrade.getInstance().applyGraySettings(app, gray);

        ExecuteSchemeUtil.gotoSmsLogin(app, "13800138061", "+86");
        SMSLoginActivity login = Robolectric.buildActivity(SMSLoginActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        waitFor(() -> login.isDynamicCodeReady);
        ((EditText) login.findViewById(R.id.sms_code_edit)).setText(gateway.lastSms("+8613800138061"));
        login.findViewById(R.id.login_btn).performClick();
        waitFor(() -> events.events.size() > 0);

        assertEquals("+8613800138061", gateway.user(MobileApiConfig.GetInstant().getUserId()).mobile);
        // The first captured event must be the login event, which shows the switch from the
        // setting reached the login flow.
        assertEquals("用户登陆", events.events.get(0).getString("eventId"));
    }

    /**
     * Polls up to 1000 times, idling the main looper and then sleeping 10 ms each round. An
     * interrupt becomes a test failure, and the final assert fails if the condition never became
     * true.
     */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(condition.getAsBoolean());
    }
}
