/*
 * Runs JKLogin's SMS login against the gateway. requestSmsCode makes the gateway issue a code, and
 * AppGateway.await turns each callback into an Answer with a code and data. Logging in with the
 * code read back through lastSms must store the user id, uid, mobile and a token the gateway
 * accepts in MobileApiConfig. A wrong code must leave the config logged out, with no usable token.
 */
package com.ixrovo.bricksandroid.basicsupport.Login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixrovo.bricksandroid.basicsupport.Config.ConfigReader;
import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_LoginResp;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_UpstreamSmsInfo;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JKLoginTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void smsLoginSavesTheLoginState() {
        Gateway gateway = AppGateway.connect(context);
        String mobile = "13900000001";
        // Each await passes a callback to JKLogin and returns its answer; code 0 is success.
        AppGateway.Answer<Api_USER_UpstreamSmsInfo> sms = AppGateway.await(cb -> JKLogin.requestSmsCode(mobile, cb));
        assertEquals(0, sms.code);
        assertNotNull(sms.data.upstreamSmsPhoneNumber);

        // The code is read back from the gateway rather than written out, and the third argument
        // is left empty.
        AppGateway.Answer<Api_USER_LoginResp> login = AppGateway.await(cb ->
                JKLogin.loginWithSmsPassword(mobile, gateway.lastSms(mobile), "", cb));
        assertEquals(0, login.code);
        MobileApiConfig config = MobileApiConfig.GetInstant();
        assertEquals(gateway.userByMobile(mobile).id, config.getUserId());
        assertEquals(login.data.uid, ConfigReader.getUid());
        assertEquals(mobile, config.getMobilePhone());
        assertFalse(config.needLogin());
        assertTrue(config.isUserTokenAvailable());
        // The saved token must be one the gateway itself issued and still accepts.
        assertTrue(gateway.isValid(config.getUserToken()));
    }

    @Test
    public void aWrongSmsCodeLogsNobodyIn() {
        Gateway gateway = AppGateway.connect(context);
        String mobile = "13900000002";
        AppGateway.<Api_USER_UpstreamSmsInfo>await(cb -> JKLogin.requestSmsCode(mobile, cb));
        // Picks whichever of two six-digit codes differs from the real one, so the code sent is
        // always wrong.
        String wrong = gateway.lastSms(mobile).equals("000000") ? "111111" : "000000";
        AppGateway.Answer<Api_USER_LoginResp> login = AppGateway.await(cb -> JKLogin.loginWithSmsPassword(mobile, wrong, "", cb));
        // A wrong code answers -260, and nothing of the login is saved.
        assertEquals(-260, login.code);
        assertTrue(MobileApiConfig.GetInstant().needLogin());
        assertFalse(MobileApiConfig.GetInstant().isUserTokenAvailable());
    }
}
