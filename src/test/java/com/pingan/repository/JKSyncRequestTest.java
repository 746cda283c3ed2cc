/*
 * Checks that JKSyncRequest.send turns stub gateway answers into ApiResponse objects. A known API
 * returns code 0 with the logged-in user's profile. An unknown API name returns code -120 with no
 * content. blockingFirst waits for the first emission, so each call completes before its
 * assertions run.
 */
package com.pingan.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_SIMS_UserProfile;
import com.pingan.api.request.Request;
import com.pingan.api.response.ApiResponse;
import com.ixrovo.stub.gateway.AppGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JKSyncRequestTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void answersBecomeApiResponses() {
        // Logging in first makes the profile call answer for this mobile number.
        AppGateway.login(context, "13400000001");
        ApiResponse<Api_SIMS_UserProfile> profile = JKSyncRequest.send(
                new Request.Builder().setApiName("sims.getUserProfile").build(), Api_SIMS_UserProfile.class).blockingFirst();
        assertEquals(0, profile.code);
        assertEquals("13400000001", profile.content.mobile);

        ApiResponse<Api_SIMS_UserProfile> unknown = JKSyncRequest.send(
                new Request.Builder().setApiName("no.suchMethod").build(), Api_SIMS_UserProfile.class).blockingFirst();
        // An unknown method name still yields a response rather than an error, with the gateway's
        // code and null content.
        assertEquals(-120, unknown.code);
        assertNull(unknown.content);
    }
}
