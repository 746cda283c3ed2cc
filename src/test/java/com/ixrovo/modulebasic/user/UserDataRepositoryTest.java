/*
 * Checks that UserDataRepository fetches the logged-in user's profile from the stub gateway,
 * caches it, and reads and writes a user property. Each asynchronous call appends its result to
 * one answers list. await drains the main looper until the list reaches the expected size, so each
 * step starts only after the previous answer has arrived.
 */
package com.ixrovo.modulebasic.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ixrovo.bricksandroid.basicsupport.MobileApi.TotpAPI.BizModel.Api_USER_LoginResp;
import com.ixrovo.modulebasic.user.common.UserInfoUtil;
import com.ixrovo.stub.gateway.AppGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserDataRepositoryTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void profileIsFetchedAndKeptAndPropertiesRoundTrip() throws Exception {
        AppGateway.connect(context);
        Api_USER_LoginResp login = AppGateway.login(context, "13800007421");
        UserDataRepository repository = UserDataRepository.getInstance();

        List<Object> answers = new ArrayList<>();
        // Records the user id on success, so it can be compared with the uid of the login.
        repository.fetchUserInfoFromServer(context, (success, info) -> answers.add(success ? info.userId : "failed"));
        await(answers, 1);
        assertEquals(login.uid, answers.get(0));
        assertEquals(login.uid, UserDataRepository.getCachedUserInfo(context).userId);
        // A user who has just logged in has no VIP.
        assertFalse(UserInfoUtil.isAnyVip(context));

        repository.getUserProperty(context, "kids-info", (success, value) -> answers.add(success + ":" + value));
        await(answers, 2);
        // A property that was never set reads as success with an empty value.
        assertEquals("true:", answers.get(1));
        repository.updateUserProperty(context, "kids-info", "2", (success, error) -> answers.add(success));
        await(answers, 3);
        assertTrue((Boolean) answers.get(2));
        repository.getUserProperty(context, "kids-info", (success, value) -> answers.add(success + ":" + value));
        await(answers, 4);
        assertEquals("true:2", answers.get(3));
    }

    /**
     * Polls up to 500 times at 10 ms, about five seconds; the final assert fails if too few
     * answers came, and also if too many did.
     */
    private static void await(List<Object> answers, int count) throws InterruptedException {
        for (int i = 0; i < 500 && answers.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(count, answers.size());
    }
}
