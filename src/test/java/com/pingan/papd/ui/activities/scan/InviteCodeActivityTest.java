/*
 * Submits invite codes through the invite-code screen against an in-process gateway and reads each
 * outcome from the latest toast. A code belonging to another user is accepted: the success string
 * is shown and the screen finishes. An empty code, or the user's own code, is refused with a toast
 * and the screen stays open. The submit helper types the code, taps commit, then waits for a
 * toast.
 */
package com.pingan.papd.ui.activities.scan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.EditText;

import com.ixrovo.iwear.R;
import com.ixrovo.mobileapi.netcode.ApiErrorMessage;
import com.ixrovo.stub.gateway.AppGateway;
import com.ixrovo.stub.gateway.Gateway;
import com.ixrovo.stub.gateway.PapduiMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InviteCodeActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void anotherUsersCodeIsTakenAndTheScreenCloses() {
        Gateway g = AppGateway.connect(context);
        // Creates a separate user and takes that user's code; the next line logs in as a different
        // account, so the code belongs to someone else.
        String code = PapduiMethods.inviteCode(g.newUser("13500000201"));
        AppGateway.login(context, "13500000202");
        InviteCodeActivity activity = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();

        submit(activity, code);

        assertTrue(activity.isFinishing());
        assertEquals(context.getString(R.string.invite_code_submit_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyOrOwnCodeIsRefused() {
        Gateway g = AppGateway.connect(context);
        AppGateway.login(context, "13500000203");
        Gateway.User me = g.userByMobile("13500000203");
        InviteCodeActivity activity = Robolectric.buildActivity(InviteCodeActivity.class).setup().get();

        // An empty code is refused with the invite_code_is_null string.
        submit(activity, "");
        assertEquals(context.getString(R.string.invite_code_is_null), ShadowToast.getTextOfLatestToast());

        submit(activity, PapduiMethods.inviteCode(me));
        // The user's own code is refused with the message ApiErrorMessage gives for code -100.
        assertEquals(ApiErrorMessage.getErrorMessage(context, -100), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    private void submit(InviteCodeActivity activity, String code) {
        // Clears earlier toasts so the wait loop and the assertions see only this submission's
        // toast; otherwise, the second submission would find the first toast and stop waiting at
        // once.
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.et_invite_code)).setText(code);
        activity.findViewById(R.id.tv_commit).performClick();
        long end = System.currentTimeMillis() + 10000;
        // The do-while drains the looper at least once, so a toast posted during the click is
        // caught. It repeats every 20 ms until a toast appears, 10 s pass, or the sleep is
        // interrupted.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end && sleep());
    }

    /**
     * Returns false when interrupted, which ends the wait loop early instead of throwing.
     */
    private static boolean sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            return false;
        }
        return true;
    }
}
