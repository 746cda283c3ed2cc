/*
 * Exercises user requests against the gateway stub: third-party login, saving a safe password, SMS
 * code checks and logout. AppGateway.await turns each callback into a blocking answer. The
 * gateway's own records are then read to confirm what it stored or ended.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.Request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixrovo.bricksandroid.basicsupport.Config.ConfigReader;
import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_BoolResp;
import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_LoginResp;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserRequestsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void thirdPartyLoginFindsTheSameAccountAgain() {
        AppGateway.connect(context);
        AppGateway.Answer<Api_USER_LoginResp> first = AppGateway.await(cb -> TTUserWeiXinLogin.requestWeiXinLogin("wx-code-1", cb));
        assertEquals(0, first.code);
        // The uid in the login answer becomes the config's user id.
        assertEquals(first.data.uid, MobileApiConfig.GetInstant().getUserId());
        // A WeiXin login also records WEIXIN as the user source in ConfigReader, compared by
        // ordinal.
        assertEquals(ConfigReader.USER_SOURCE.WEIXIN.ordinal(), ConfigReader.getUserSource());
        AppGateway.Answer<Api_USER_LoginResp> again = AppGateway.await(cb -> TTUserWeiXinLogin.requestWeiXinLogin("wx-code-1", cb));
        // Logging in again with the same code finds the same account rather than creating a new
        // one.
        assertEquals(first.data.uid, again.data.uid);
        AppGateway.Answer<Api_USER_LoginResp> qq = AppGateway.await(cb -> TTUserQQLogin.loginByQQ("wx-code-1", cb));
        // The same code sent through QQ gives a different uid, so accounts are told apart by
        // provider as well as by code.
        assertNotEquals(first.data.uid, qq.data.uid);
    }

    @Test
    public void safePasswordAndSmsCheckAreTheUsers() {
        Gateway gateway = AppGateway.connect(context);
        AppGateway.login(context, "13700000001");
        AppGateway.Answer<Api_BoolResp> saved = AppGateway.await(cb -> TTUserSaveUserSafePassword.saveUserSafePassword("246810", cb));
        assertTrue(saved.data.value);
        // The gateway keeps the password on the account it finds by mobile number.
        assertEquals("246810", gateway.userByMobile("13700000001").safePassword);

        // The gateway issues an SMS code for the number: a wrong code gives false, and the last
        // code sent gives true.
        gateway.sendSmsCode("13700000001");
        AppGateway.Answer<Api_BoolResp> wrong = AppGateway.await(cb -> TTUserVerifySmsPassword.verifySmsPassword("13700000001", "x", cb));
        assertFalse(wrong.data.value);
        String code = gateway.lastSms("13700000001");
        AppGateway.Answer<Api_BoolResp> right = AppGateway.await(cb -> TTUserVerifySmsPassword.verifySmsPassword("13700000001", code, cb));
        assertTrue(right.data.value);
    }

    @Test
    public void logoutEndsTheTokenAtTheGateway() {
        Gateway gateway = AppGateway.connect(context);
        AppGateway.login(context, "13700000002");
        String token = MobileApiConfig.GetInstant().getUserToken();
        // logout takes only the callback, so a method reference fits await.
        AppGateway.Answer<Api_BoolResp> out = AppGateway.await(TTUserLogout::logout);
        assertEquals(0, out.code);
        assertTrue(out.data.value);
        // The token read before logout is no longer accepted by the gateway.
        assertFalse(gateway.isValid(token));
    }
}
