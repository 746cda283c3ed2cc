/*
 * Drives the mobile API client against the AppGateway stub under Robolectric, checking
 * asynchronous and synchronous calls from request to result. Each test connects or logs in first,
 * then sends a JkRequest by API name through ASyncApiRequest or SyncApiRequest and checks the code
 * and data that come back. The tests also cover the JkConfigManager nest count that holds
 * dispatch, and the path from an expired-token error to a new token in MobileApiConfig.
 */
package com.ixrovo.bricksandroid.basicsupport.MobileApi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixrovo.bricksandroid.basicsupport.Config.MobileApiConfig;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApiRequestTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void asyncRequestIsSignedAndItsContentReachesTheCallback() {
        AppGateway.login(context, "13800000001");
        JkRequest request = new JkRequest.Builder().setApiName("sims.getUserProfile").build();
        // AppGateway.await turns the callback-style send into a blocking answer, so the assertions
        // below run only after the callback has fired.
        AppGateway.Answer<JSONObject> answer = AppGateway.await(cb -> ASyncApiRequest.send(request, cb));
        assertEquals(0, answer.code);
        assertEquals("13800000001", answer.data.optString("mobile"));
        // The profile's mobile and userId must match the login and the stored user id, which shows
        // the call was signed as the logged-in user.
        assertEquals(MobileApiConfig.GetInstant().getUserId(), answer.data.optLong("userId"));
    }

    @Test
    public void requestsWaitWhileTheDeviceKeyIsRenewed() throws Exception {
        AppGateway.login(context, "13800000003");
        JkConfigManager cm = JkConfigManager.getInstance();
        cm.incrementNest(); // what a device key renewal does while it runs
        java.util.concurrent.CountDownLatch answered = new java.util.concurrent.CountDownLatch(1);
        ASyncApiRequest.send(new JkRequest.Builder().setApiName("sims.getUserProfile").build(),
                (code, data) -> answered.countDown());
        // While the nest count is raised, no answer may arrive within 300 ms: the request is held
        // rather than failed.
        assertFalse(answered.await(300, java.util.concurrent.TimeUnit.MILLISECONDS));
        cm.decrementNest();
        // The test lowers the count and then calls resumeDispatch, and expects the held request to
        // be answered within five seconds.
        cm.resumeDispatch();
        assertTrue(answered.await(5, java.util.concurrent.TimeUnit.SECONDS));
    }

    @Test
    public void gatewayErrorCodesComeBackAsTheResponsesCode() {
        AppGateway.connect(context);
        JkResponse unknown = SyncApiRequest.execute(new JkRequest.Builder().setApiName("no.suchMethod").build());
        assertEquals(-120, unknown.getErrorCode());
        // a user's method (security type 6) without a login stops in the app, unsent
        JkResponse needsUser = SyncApiRequest.execute(new JkRequest.Builder().setApiName("sims.getUserProfile").build());
        assertEquals(-161, needsUser.getErrorCode());
    }

    @Test
    public void anExpiredTokenMakesTheErrorDispatcherRenewIt() throws Exception {
        Gateway gateway = AppGateway.connect(context);
        AppGateway.login(context, "13800000002");
        String old = MobileApiConfig.GetInstant().getUserToken();
        gateway.expireTokens();
        JkResponse response = SyncApiRequest.execute(new JkRequest.Builder().setApiName("sims.getUserProfile").build());
        assertEquals(-300, response.getErrorCode());
        // The renewal happens off the test thread, so the token is polled every 20 ms for up to
        // 200 rounds (about four seconds) until it differs.
        for (int i = 0; i < 200 && old.equals(MobileApiConfig.GetInstant().getUserToken()); i++) {
            Thread.sleep(20);
        }
        assertNotEquals(old, MobileApiConfig.GetInstant().getUserToken());
        // The new token must be one the gateway accepts, not merely a different string.
        assertTrue(gateway.isValid(MobileApiConfig.GetInstant().getUserToken()));
    }
}
