/*
 * Saves a password for a logged-in user, opens the secure settings screen and checks two things:
 * the set entry is hidden, and clicking forget starts the password screen in forget mode with the
 * account's phone as an extra.
 */
package com.pingan.papd.securepassword.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ixrovo.iwear.R;
import com.ixrovo.stub.gateway.AppGateway;
import com.pingan.papd.securepassword.logic.SecurePasswordManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SecureSettingActivityTest {

    /** With a password saved, the screen offers "forget"; it opens the reset with the account's phone. */
    @Test
    public void forgetOpensTheResetWithTheBoundPhone() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AppGateway.connect(context);
        AppGateway.login(context, "13500000311");
        SecurePasswordManager.savePassword(context, "123456");

        SecureSettingActivity screen = Robolectric.buildActivity(SecureSettingActivity.class,
                new Intent(context, SecureSettingActivity.class)).setup().get();
        // With a password present the set row is GONE, and this is the state in which the forget
        // row is clicked.
        assertEquals(View.GONE, screen.findViewById(R.id.secure_setting_set_pwd).getVisibility());
        screen.findViewById(R.id.secure_setting_forget_pwd).performClick();

        // The reset screen may start only after work off the main thread. The loop therefore
        // sleeps 10 ms and idles the looper up to 1000 times, about ten seconds, until an intent
        // appears. If none does, reset stays null and the next line fails with a
        // NullPointerException.
        Intent reset = null;
        for (int i = 0; i < 1000 && reset == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            reset = shadowOf(screen).getNextStartedActivity();
        }
        assertEquals(SecurePasswordActivity.ACTION_FORGET_PASSWORD, reset.getAction());
        // The phone comes from the account bound at login, under the extra key user_phone.
        assertEquals("13500000311", reset.getStringExtra("user_phone"));
    }
}
